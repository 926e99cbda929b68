/*
 * Tests the feedback dialog's send path: open fills the three fields and presses send. The outcome
 * is then either validation errors, a request that reaches the stub server, or a toasted failure.
 * One test starts StubServer and reads the form it recorded. Another sends with no server running
 * so the request fails, and the last calls the dialog's callback directly with an error response.
 */
package tv.branerex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import okhttp3.ResponseBody;
import retrofit2.Response;
import stubserver.StubServer;
import tv.branerex.R;
import tv.branerex.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SendMessageDialogTest {
  /**
   * Builds a new activity on each call, so every returned dialog has its own window.
   */
  private SendMessageDialog open(String name, String email, String text) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SendMessageDialog dialog = new SendMessageDialog(activity);
    dialog.show();
    ((EditText) dialog.findViewById(R.id.name)).setText(name);
    ((EditText) dialog.findViewById(R.id.email)).setText(email);
    ((EditText) dialog.findViewById(R.id.text)).setText(text);
    dialog.findViewById(R.id.send_message_button).performClick();
    return dialog;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void validFormReachesTheServerThenThanksAndCloses() throws Exception {
    // The stub server records each request's path, host and form fields for the checks below; it
    // is stopped in finally.
    StubServer server = StubServer.start(new File("."));
    try {
      SendMessageDialog dialog = open("Ann", "ann@example.org", "No sound on 5");
      // Waits up to 10 s of real time for the answer to arrive and the dialog to close.
      assertTrue(Host.runMainLooperUntil(() -> !dialog.isShowing(), 10000));
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Спасибо"));
      Map<String, Object> record = server.records().stream()
          .filter(r -> "/feedback2".equals(r.get("path"))).findFirst().orElseThrow();
      Map<String, String> form = (Map<String, String>) record.get("form");
      assertEquals("www.media-portal.example", record.get("host"));
      assertEquals("Ann", form.get("name"));
      assertEquals("ann@example.org", form.get("email"));
      assertEquals("No sound on 5", form.get("text"));
      // Besides the three fields, the form carries device details; only their presence is checked,
      // since their values depend on the device.
      for (String key : new String[] {"app-mac", "app-board", "app-version_code", "app-android_version", "app-manufacturer"}) {
        assertNotNull(key, form.get(key));
      }
    } finally {
      server.stop();
    }
  }

  @Test
  public void emptyTextOrBadEmailShowsErrorsAndSendsNothing() throws Exception {
    SendMessageDialog dialog = open("", "not-an-email", "");
    EditText email = dialog.findViewById(R.id.email), text = dialog.findViewById(R.id.text);
    assertNotNull(email.getError());
    assertNotNull(text.getError());
    // Focus ends on the text field, though the email field also has an error.
    assertTrue(text.hasFocus());
    // An empty email is allowed; the text alone is then at fault.
    SendMessageDialog second = open("", "", "");
    assertNull(((EditText) second.findViewById(R.id.email)).getError());
    assertNotNull(((EditText) second.findViewById(R.id.text)).getError());
    // Nothing was sent: no server runs, and a request would have toasted its failure.
    Host.runMainLooperUntil(() -> false, 300);
    assertNull(ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
  }

  @Test
  public void unreachableServerToastsTheError() throws Exception {
    // Valid input with no server running: the request fails, the error is toasted and the dialog
    // stays open.
    SendMessageDialog dialog = open("", "", "Hello");
    assertTrue(Host.runMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка"));
    assertTrue(dialog.isShowing());
  }

  @Test
  public void anErrorStatusToastsTheErrorAndKeepsTheDialog() {
    SendMessageDialog dialog = new SendMessageDialog(Robolectric.buildActivity(Activity.class).setup().get());
    dialog.show();
    // The callback is called directly with a 500 response, so no network is involved and no call
    // object is passed.
    dialog.callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка: HTTP 500"));
    assertTrue(dialog.isShowing());
  }
}
