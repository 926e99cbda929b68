/*
 * Starts the app as the launcher would and drives the main screen with keys, clicks, touches and
 * event-bus posts, against a stub server started afresh for each test. launch() goes from the
 * splash activity to MainActivity and waits until the app state has a current channel; start()
 * also closes the greeting. Timed behaviour is checked by idling the main looper. Results are read
 * from the binding's views, the app state, the player session, the audio service, shadowed dialogs
 * and toasts, and the server's recorded requests.
 */
package tv.branerex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.SplashActivity;
import tv.branerex.channel.model.Channel;
import tv.branerex.dialog.HiDialog;
import tv.branerex.dialog.TwoButtonDialog;
import tv.branerex.events.DialogShownEvent;
import tv.branerex.events.PlaylistChangedEvent;
import tv.branerex.events.ShowMenuEvent;
import tv.branerex.events.StringBox;
import tv.branerex.host.Host;
import tv.branerex.infoPanel.InfoMenuFragment;
import tv.branerex.left_bar.LeftBarFragment;
import tv.branerex.left_bar.LeftBarViewModel;
import tv.branerex.player.VideoFragment;
import tv.branerex.playlist.PlaylistFragment;
import tv.branerex.update.UpdateActivity;

/** The main screen's jobs, driven as a remote control would, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  private StubServer server;
  private MainActivity main;

  @Before
  public void startServer() throws Exception { server = StubServer.start(new File(".")); }

  @After
  public void stopServer() { server.stop(); }

  /**
   * Moves the main looper's clock forward by ms and runs whatever falls due.
   */
  private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

  /** Starts the app from its launcher entry and waits for the channels; the greeting stays open. */
  private void launch() throws Exception {
    Activity splash = Host.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.branerex"));
    // The splash finishes itself at once, and Host.follow takes up the activity it started.
    assertTrue(splash instanceof SplashActivity && splash.isFinishing());
    main = (MainActivity) Host.follow(splash);
    // Waits up to 15 s for the playlist to give a current channel; the test fails if none appears.
    assertTrue(Host.runMainLooperUntil(() -> current() != null, 15000));
  }

  /** launch(), then ENTER closes the greeting. */
  private void start() throws Exception {
    launch();
    press(KeyEvent.KEYCODE_ENTER);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  private void press(int... keys) {
    for (int k : keys) Host.press(main, k);
    // One 20 ms idle after all the keys, not after each.
    idle(20);
  }

  /**
   * The menu counts as shown only while frameLayout3 is VISIBLE; INVISIBLE and GONE both count as
   * hidden.
   */
  private boolean menuShown() { return main.binding.frameLayout3.getVisibility() == View.VISIBLE; }

  private static Channel current() { return BranerexApp.instance.getAppState().getCurrentChannel(); }

  /**
   * The view model comes from the fragment's own scope, so the tests flip the same flags the
   * fragment and the main screen observe.
   */
  private LeftBarViewModel leftBar() { return ViewModelProviders.of((LeftBarFragment) find(R.id.leftBar)).get(LeftBarViewModel.class); }

  private Object find(int id) { return main.getSupportFragmentManager().findFragmentById(id); }

  /**
   * True if v, or any view below it, is a TextView showing exactly this text.
   */
  private static boolean shows(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
    }
    return false;
  }

  @Test
  public void launcherOpensMainScreenWithFourFragmentsAndGreetsOnce() throws Exception {
    launch();
    assertTrue(find(R.id.videoView) instanceof VideoFragment);
    assertTrue(find(R.id.playlist) instanceof PlaylistFragment);
    assertTrue(find(R.id.leftBar) instanceof LeftBarFragment);
    assertTrue(find(R.id.channel_info) instanceof InfoMenuFragment);
    Dialog hi = ShadowDialog.getLatestDialog();
    assertTrue(hi instanceof HiDialog && hi.isShowing());
    assertTrue(((TextView) hi.findViewById(R.id.ver)).getText().toString().endsWith("1.0.79"));
    press(KeyEvent.KEYCODE_ENTER);
    assertFalse(hi.isShowing());
    main.finish();
    launch();
    // The latest dialog after a second launch is still the first greeting, so no new greeting was
    // shown.
    assertTrue(ShadowDialog.getLatestDialog() == hi);
  }

  @Test
  public void remoteKeysOpenAndCloseTheMenuAndSwitchChannels() throws Exception {
    start();
    assertTrue(menuShown());
    // The greeting closes with the menu open, and MENU shuts it.
    press(KeyEvent.KEYCODE_MENU);
    assertFalse(menuShown());
    Channel first = current();
    // DOWN switches to another channel and shows the mini panel; UP returns to the very same
    // Channel object.
    press(KeyEvent.KEYCODE_DPAD_DOWN);
    assertTrue(current() != first);
    assertEquals(View.VISIBLE, main.binding.includedPanel.getRoot().getVisibility());
    press(KeyEvent.KEYCODE_DPAD_UP);
    assertTrue(current() == first);
    press(KeyEvent.KEYCODE_DPAD_LEFT);
    assertTrue(menuShown());
    // any key keeps the menu open for 15 s more
    idle(10000);
    // A key at 10 s restarts the 15 s timer, so the menu stays until 25 s instead of 15 s.
    press(KeyEvent.KEYCODE_DPAD_UP);
    idle(14000);
    assertTrue(menuShown());
    idle(1000);
    assertFalse(menuShown());
    // With the menu hidden, ENTER opens it.
    press(KeyEvent.KEYCODE_ENTER);
    assertTrue(menuShown());
  }

  @Test
  public void digitsCommitAChannelNumberAfterThreeSecondsOrOnEnter() throws Exception {
    start();
    // MENU first closes the menu, then the digit 3 opens the number panel.
    press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_3);
    View panel = (View) main.binding.textView.getParent();
    assertEquals(View.VISIBLE, panel.getVisibility());
    assertEquals("3", main.binding.textView.getText().toString());
    // With no further digit for 3 s, channel 3 is tuned, the mini panel shows its title and the
    // number panel hides.
    idle(3000);
    assertEquals(3, current().getNumber());
    assertEquals("3. Кино Хит", main.binding.includedPanel.titleText.getText().toString());
    assertEquals(View.GONE, panel.getVisibility());
    // ENTER commits 4 at once and leaves the menu closed.
    press(KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_ENTER);
    assertEquals(4, current().getNumber());
    assertFalse(menuShown());
  }

  @Test
  public void backClosesTheAlertThenTheMenuThenExitsOnASecondPress() throws Exception {
    // The server's alert shows on start. BACK clears the alert first, then closes the menu, then
    // only warns with a toast, and only the fourth press finishes the activity.
    server.set("alert", "Плановые работы");
    start();
    assertEquals("Плановые работы", main.binding.textView2.getText().toString());
    press(KeyEvent.KEYCODE_BACK);
    assertEquals("", main.binding.textView2.getText().toString());
    assertTrue(menuShown());
    press(KeyEvent.KEYCODE_BACK);
    assertFalse(menuShown());
    press(KeyEvent.KEYCODE_BACK);
    assertTrue(ShadowToast.getTextOfLatestToast().contains("еще раз"));
    assertFalse(main.isFinishing());
    press(KeyEvent.KEYCODE_BACK);
    assertTrue(main.isFinishing());
  }

  @Test
  public void touchTogglesTheMenuAndASwipeChangesTheVolume() throws Exception {
    AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    // Starting at 7 gives the swipe a known level to rise from.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); // a device starts with some volume
    start();
    main.binding.frameLayout4.performClick();
    assertFalse(menuShown());
    View video = main.binding.frameLayout4;
    // The swipe starts at 80% of the height and moves up in five steps of a tenth of the height,
    // half the view in all, which raises the volume from 7 to 11.
    float x = video.getWidth() / 2f, y = video.getHeight() * 0.8f;
    touch(video, MotionEvent.ACTION_DOWN, x, y);
    for (int i = 1; i <= 5; i++) touch(video, MotionEvent.ACTION_MOVE, x, y - i * video.getHeight() / 10f);
    touch(video, MotionEvent.ACTION_UP, x, y);
    assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    idle(20);
    // linearLayout is up right after the swipe and hidden 3 s later.
    assertEquals(View.VISIBLE, main.binding.linearLayout.getVisibility());
    idle(3000);
    assertEquals(View.GONE, main.binding.linearLayout.getVisibility());
    main.binding.frameLayout4.performClick();
    assertTrue(menuShown());
    // with a left-bar menu open, a tap on the overlay over the playlist closes it
    leftBar().volumeMenuOpen.set(true);
    // The overlay is clickable only while a left-bar menu is open; a click closes the menu and
    // makes the overlay unclickable again.
    assertTrue(main.binding.view.isClickable());
    main.binding.view.performClick();
    assertFalse(leftBar().volumeMenuOpen.get() || main.binding.view.isClickable());
    // A new menu size is applied straight to frameLayout3's width.
    BranerexApp.instance.getInterfaceSizeSettings().setMenuSize(130);
    assertEquals(BranerexApp.instance.getInterfaceSizeSettings().menuSize.get(), main.binding.frameLayout3.getLayoutParams().width);
  }

  private static void touch(View v, int action, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
  }

  @Test
  public void busEventsShowAlertsAndDriveTheMenu() throws Exception {
    start();
    // A StringBox posted on the bus shows its text as an alert.
    BranerexApp.instance.getEventBus().post(new StringBox("Канал на профилактике"));
    idle(20);
    assertEquals("Канал на профилактике", main.binding.textView2.getText().toString());
    assertEquals(View.VISIBLE, ((View) main.binding.textView2.getParent()).getVisibility());
    // DialogShownEvent hides the menu and ShowMenuEvent shows it again.
    BranerexApp.instance.getEventBus().post(new DialogShownEvent());
    assertFalse(menuShown());
    BranerexApp.instance.getEventBus().post(new ShowMenuEvent());
    assertTrue(menuShown());
    idle(10000);
    BranerexApp.instance.getEventBus().post(new PlaylistChangedEvent());
    // The menu is still shown 20 s after ShowMenuEvent, past its 15 s timeout, because the
    // playlist change at 10 s kept it open.
    idle(10000);
    assertTrue(menuShown());
  }

  @Test
  public void miniMenuAndInfoPanelShowTheChannel() throws Exception {
    start();
    // UP with the menu closed switches channel and fills the mini panel with the channel's number,
    // name and first programme title.
    press(KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP);
    Channel c = current();
    String title = c.getNumber() + ". " + c.getName();
    assertEquals(title, main.binding.includedPanel.titleText.getText().toString());
    assertEquals(c.getPrograms().get(0).getTitle(), main.binding.includedPanel.subtitleText.getText().toString());
    // The mini panel is gone within 5 s.
    idle(5000);
    assertEquals(View.GONE, main.binding.includedPanel.getRoot().getVisibility());
    View info = ((InfoMenuFragment) find(R.id.channel_info)).getView();
    assertTrue(shows(info, title));
    leftBar().groupMenuOpen.set(true);
    info.performClick(); // a tap on the info panel closes the left-bar menus
    assertFalse(leftBar().groupMenuOpen.get());
  }

  @Test
  public void loadErrorOffersRetryAndANewerVersionAsksForTheUpdate() throws Exception {
    // With the server down the first load fails and the error dialog appears.
    server.stop();
    main = (MainActivity) Host.follow(Host.start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.branerex")));
    assertTrue(Host.runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog, 15000));
    Dialog error = ShadowDialog.getLatestDialog();
    assertEquals("Ошибка", ((TextView) error.findViewById(R.id.dialog_title)).getText().toString());
    startServer();
    // The retried load gets version code 80 and offers an update, a dialog that BACK does not
    // close.
    server.set("version_code", "80");
    error.findViewById(R.id.right_button).performClick(); // Retry
    assertTrue(Host.runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != error, 15000));
    Dialog update = ShadowDialog.getLatestDialog();
    assertEquals("Доступна новая версия.", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
    press(KeyEvent.KEYCODE_BACK);
    assertTrue(update.isShowing());
    update.findViewById(R.id.right_button).performClick(); // Update
    // Update starts UpdateActivity and finishes the main screen.
    assertEquals(UpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertTrue(main.isFinishing());
  }

  @Test
  public void deviceReportIsSentOnceAfterTheCheckFoundAnInstall() throws Exception {
    BranerexApp.instance.getPlayerSession().setPlUpdate(true);
    // A fixed ANDROID_ID so the report's form can be checked field by field.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    start();
    // Waits until the session marks the report as sent, then reads the form of the first stats
    // request in the server's records.
    assertTrue(Host.runMainLooperUntil(() -> BranerexApp.instance.getPlayerSession().getUpdateStat(), 10000));
    Map<String, Object> r = server.records().stream().filter(m -> m.get("path").equals("/branerex_android_api/stats")).findFirst().get();
    @SuppressWarnings("unchecked") Map<String, String> form = (Map<String, String>) r.get("form");
    assertEquals("2147483646", form.get("app_ver"));
    assertEquals("true", form.get("app_check"));
    assertEquals("0123456789abcdef", form.get("android_id"));
    assertTrue(form.keySet().containsAll(Arrays.asList("mac_eth", "mac_wifi", "board", "manufacturer")));
    launch(); // again within 5 days: nothing more is sent
    // Exactly one stats request across both launches.
    assertEquals(1, server.records().stream().filter(m -> m.get("path").equals("/branerex_android_api/stats")).count());
  }
}
