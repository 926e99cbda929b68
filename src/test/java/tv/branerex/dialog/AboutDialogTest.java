/*
 * Shows the about dialog on a bare Robolectric activity and checks both of its exits. The site
 * link starts an ACTION_VIEW intent for the site address. The send button closes the about dialog
 * and shows the feedback dialog in its place.
 */
package tv.branerex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import tv.branerex.R;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
  @Test
  public void siteLinkOpensTheBrowserAndTheButtonOpensTheFeedbackForm() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AboutDialog about = new AboutDialog(activity);
    about.show();
    about.findViewById(R.id.link_site).performClick();
    // The activity's shadow records the started intent instead of launching anything.
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://app-site.example", view.getDataString());
    about.findViewById(R.id.open_send_dialog_button).performClick();
    assertFalse(about.isShowing());
    // The latest dialog is now a SendMessageDialog, and it is showing.
    assertTrue(ShadowDialog.getLatestDialog() instanceof SendMessageDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
