/*
 * Remaps D-pad focus moves inside a RecyclerView grid by position, treating every three
 * consecutive positions as one row whatever span count was passed in. onInterceptFocusSearch sends
 * each of the four arrow directions to its own finder and lets the base class handle any other
 * direction. Up and down move by three positions and keep focus where it is on the first or last
 * row. Left moves one back, but from the first column it hands focus to the view registered
 * through setExitFocusView. Right moves one forward and wraps from the last item to the first.
 */
package tv.branerex.left_bar.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class CustomGridLayoutManager extends GridLayoutManager
{
	private View exitFocusView = null;

	/**
	 * Moves three positions ahead, but returns the focused view for any of the last three
	 * positions; with 10 items, positions 7, 8 and 9 stay put while position 6 goes to 9.
	 */
	private View findViewBelow(View focused)
	{
		int pos = this.getPosition(focused);

		if (pos >= this.getItemCount() - 3)
		{
			return focused;
		}

		return this.findViewByPosition(pos + 3);
	}

	private View findViewLeft(View focused)
	{
		int pos = this.getPosition(focused);

		// Column is pos % 3; column 0 hands focus to the view given in setExitFocusView, which is
		// null until set.
		if (pos % 3 == 0)
		{
			return exitFocusView; // на левом краю фокус уходит на заданный извне view
		}
		else
		{
			return this.findViewByPosition(pos - 1);
		}
	}

	/**
	 * Steps one position forward, so from the end of a row it continues onto the next row (2 goes
	 * to 3); the last item wraps to position 0, so with 10 items position 9 goes to 0.
	 */
	private View findViewRight(View focused)
	{
		int pos = this.getPosition(focused);
		int chCount = this.getItemCount();

		pos++;

		if (pos == chCount)
		{
			return this.findViewByPosition(0);
		}

		return this.findViewByPosition(pos);
	}

	/**
	 * Positions 0 to 2 form the top row and keep focus; any other position moves to the item three
	 * places earlier, so 5 goes to 2.
	 */
	private View findViewAbove(View focused)
	{
		int pos = this.getPosition(focused);

		if (pos < 3)
		{
			return focused;
		}

		return this.findViewByPosition(pos - 3);
	}

	public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Returning the focused view itself keeps focus in place, which is how the top and bottom rows
	 * stop the move.
	 */
	@Override
	public View onInterceptFocusSearch(View focused, int direction)
	{
		View sibling;
		switch (direction)
		{

		case View.FOCUS_LEFT:
			sibling = this.findViewLeft(focused);
			break;
		case View.FOCUS_RIGHT:
			sibling = this.findViewRight(focused);
			break;
		case View.FOCUS_UP:
			sibling = this.findViewAbove(focused);
			break;
		case View.FOCUS_DOWN:
			sibling = this.findViewBelow(focused);
			break;
		default:
			sibling = super.onInterceptFocusSearch(focused, direction);
			break;
		}

		return sibling;
	}

	/**
	 * Sets the view that receives focus when moving left from the first column; passing null
	 * clears it.
	 */
	public void setExitFocusView(View exitFocusView)
	{
		this.exitFocusView = exitFocusView;
	}

	public CustomGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout)
	{
		super(context, spanCount, orientation, reverseLayout);
	}
}
