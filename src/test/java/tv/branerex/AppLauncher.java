package tv.branerex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import tv.branerex.host.Host;

/**
 * The start: runs the app under Robolectric against the stub server, as a device would.
 * Starts the manifest's launcher activity (or -Dactivity=CLASS), follows the activities it starts,
 * prints the visible texts and writes target/screenshots/NN.png; -Dkeys=DPAD_DOWN,ENTER,... presses
 * remote keys (down and up) one by one on the focused window, printing the screen after each (KEY:hold
 * holds it down for a second, a long press; text=WORDS types into the focused field, as the on-screen keyboard);
 * -Dpick=FILE answers a file picker. The user allows storage; the served update is signed like the app.
 * Not a *Test class, so `mvn test` skips it: `mvn -q test-compile exec:exec@launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
  private int shot;
  private android.widget.Toast lastToast;

  public static void main(String[] args) {
    // Exits 0 only if launch passed; each failure's trace goes to stderr.
    Result result = JUnitCore.runClasses(AppLauncher.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    StubServer server = StubServer.start(new File("."));
    try {
      // The host's fakes go in before the first activity starts.
      Host.registerFakeAvcDecoder();
      Host.letMediaPlayerPlayAnySource();
      Host.setAndroidId();
      Host.allowUpdates();
      // a TV has no touch screen: out of touch mode, dialogs and lists take focus for the keys
      androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
      // An empty name means the manifest's launch intent.
      String name = System.getProperty("activity", "");
      Intent intent = name.isEmpty()
          ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.branerex")
          : new Intent().setComponent(new ComponentName("tv.branerex", name));
      Activity activity = Host.start(intent);
      long wait = Long.getLong("wait", 3000);
      // The condition is never true, so the looper runs the whole wait (-Dwait, 3000 ms by
      // default).
      Host.runMainLooperUntil(() -> false, wait);
      activity = Host.follow(activity);
      show(activity);
      // An unset -Dkeys splits to one empty entry, which is skipped below.
      for (String entry : System.getProperty("keys", "").split(",")) {
        String key = entry.trim();
        if (key.isEmpty()) continue;
        System.out.println("== key " + key);
        if (key.startsWith("text=")) {  // the on-screen keyboard commits text into the focused field
          // Strips "text=" and needs a focused field in the top window, which is the dialog if one
          // is showing.
          focusedWindow(activity).findFocus().onCreateInputConnection(new EditorInfo()).commitText(key.substring(5), 1);
        } else {
          // "DPAD_DOWN:hold" becomes "KEYCODE_DPAD_DOWN". An unknown name yields KEYCODE_UNKNOWN.
          int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.replace(":hold", ""));
          // Pressed again on the activity now in front: held 1000 ms for ":hold", otherwise a
          // plain press.
          Host.hold(Host.follow(activity), code, key.endsWith(":hold") ? 1000 : 0);
        }
        // Time for the app to react to the key: -DkeyWait, 1000 ms by default.
        Host.runMainLooperUntil(() -> false, Long.getLong("keyWait", 1000));
        activity = Host.follow(activity);
        show(activity);
      }
    } finally {
      // The server stops even when a step throws.
      server.stop();
    }
  }

  private static View focusedWindow(Activity activity) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The latest dialog counts only while it is still showing.
    return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
  }

  private void show(Activity activity) throws Exception {
    View root = focusedWindow(activity);
    System.out.println("Screen: " + activity.getClass().getName() + (root != activity.getWindow().getDecorView() ? " + " + ShadowDialog.getLatestDialog().getClass().getSimpleName() : ""));
    dump(root, "  ");
    android.widget.Toast toast = ShadowToast.getLatestToast();
    // Each toast is printed once, not again on every later screen.
    if (toast != null && toast != lastToast) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    lastToast = toast;
    View focus = root.findFocus();
    System.out.println("Focus: " + (focus == null ? "none" : focus.getClass().getSimpleName()
        + ((focus.getId() >>> 24) == 0x7f ? " " + focus.getResources().getResourceEntryName(focus.getId()) : "")
        + (focus instanceof TextView ? " \"" + ((TextView) focus).getText() + "\"" : "")));
    // A window not yet laid out has width 0, and a 0-sized bitmap can't be created.
    if (root.getWidth() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // Screenshots are numbered 00.png, 01.png, and so on; from 100 on the names have three digits.
    File out = new File(String.format("target/screenshots/%02d.png", shot++));
    out.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("Screenshot: " + out.getPath());
  }

  private static void dump(View v, String indent) {
    // A hidden view's whole subtree is skipped.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      // Children keep the same indent, so the texts print as a flat list.
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
    }
  }
}
