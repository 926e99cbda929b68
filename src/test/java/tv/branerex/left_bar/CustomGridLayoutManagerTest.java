/*
 * Builds a 600x600 RecyclerView with seven items in a three-column CustomGridLayoutManager and
 * checks where onInterceptFocusSearch sends focus in each direction, including the exit view on
 * the left.
 */
package tv.branerex.left_bar;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.branerex.left_bar.view.CustomGridLayoutManager;

@RunWith(RobolectricTestRunner.class)
public class CustomGridLayoutManagerTest {
  @Test
  public void focusMovesInRowsOfThreeLeavesAtTheLeftEdgeAndWrapsAtTheEnd() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    CustomGridLayoutManager grid = new CustomGridLayoutManager(activity, 3);
    View exit = new View(activity);
    // The view that focus goes to when it moves left out of the grid's first column.
    grid.setExitFocusView(exit);
    list.setLayoutManager(grid);
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
      }
      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText("group " + position);
      }
      // Seven items in rows of three: row 0 holds 0, 1 and 2, row 1 holds 3, 4 and 5, and row 2
      // holds only 6.
      @Override public int getItemCount() { return 7; }
    });
    activity.setContentView(list);
    // An exact measure and layout make the list bind its children, so findViewByPosition returns
    // real views.
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 600, 600);
    View[] at = new View[7];
    for (int i = 0; i < 7; i++) at[i] = grid.findViewByPosition(i);
    // Item 3 starts its row, so LEFT leaves the grid even though it is not the first item.
    assertSame(exit, grid.onInterceptFocusSearch(at[3], View.FOCUS_LEFT));
    assertSame(at[4], grid.onInterceptFocusSearch(at[5], View.FOCUS_LEFT));
    // RIGHT at a row's end goes on to the next row's start; from 6, the last item, it wraps to 0.
    assertSame(at[3], grid.onInterceptFocusSearch(at[2], View.FOCUS_RIGHT));
    assertSame(at[0], grid.onInterceptFocusSearch(at[6], View.FOCUS_RIGHT));
    // UP on the top row, and DOWN where no item lies below (nothing is under 4), keep focus where
    // it is.
    assertSame(at[1], grid.onInterceptFocusSearch(at[1], View.FOCUS_UP));
    // UP and DOWN move by three positions: 5 goes to 2, and 3 goes to 6.
    assertSame(at[2], grid.onInterceptFocusSearch(at[5], View.FOCUS_UP));
    assertSame(at[6], grid.onInterceptFocusSearch(at[3], View.FOCUS_DOWN));
    assertSame(at[4], grid.onInterceptFocusSearch(at[4], View.FOCUS_DOWN));
  }
}
