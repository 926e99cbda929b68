/*
 * Checks that a repeating BranerexTimer bound to an activity stops once that activity is
 * destroyed.
 */
package tv.branerex.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BranerexTimerTest {
  @Test
  public void aRepeatingTimerEndsOnceItsActivityIsDestroyed() throws Exception {
    ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    BranerexTimer timer = new BranerexTimer(screen.get());
    timer.setTimerListener(() -> { });
    timer.setRepetition(true);
    timer.setInterval(20);
    timer.startTimer();
    screen.pause().stop().destroy();              // e.g. recreated on rotation
    // Waits in real time, not looper time, for about ten 20 ms intervals before checking that the
    // timer no longer runs.
    Thread.sleep(200);
    assertTrue(timer.isNotRunning());
  }
}
