/*
 * Shows the source-lost dialog with auto restart on, then waits in fake main-looper time for its
 * countdown to tick and for it to call onRestart by itself. The listener records whether each call
 * arrived on the main looper. The dialog must be closed afterwards.
 */
package tv.branerex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.branerex.R;
import tv.branerex.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SourceLostDialogTest {
  @Test
  public void restartsByItselfAfterTenSecondsOnTheMainThread() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> calls = new CopyOnWriteArrayList<>();
    SourceLostDialog dialog = new SourceLostDialog(activity);
    dialog.setListener(new SourceLostDialog.SourceLostListener() {
      @Override public void onRestart() { calls.add("restart " + (Looper.myLooper() == Looper.getMainLooper())); }
      @Override public void onLowRestart() { calls.add("low"); }
    });
    dialog.setAutoRestart(true);
    dialog.show();
    Button restart = dialog.findViewById(R.id.sourcelost_restart_button);
    // Host advances fake time in 10 ms steps, so the countdown on the button can be seen reaching
    // 9 without a real wait of that length.
    assertTrue(Host.runMainLooperUntil(() -> restart.getText().toString().equals("Повтор (9)"), 15000));
    assertTrue(Host.runMainLooperUntil(() -> !calls.isEmpty(), 30000));
    // Only onRestart was called, once, and on the main looper; onLowRestart was not.
    assertEquals(List.of("restart true"), calls);
    assertFalse(dialog.isShowing());
  }
}
