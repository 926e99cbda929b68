/*
 * Drives PlayerActivity under Robolectric against a stub HTTP server that is started fresh for
 * each test. Each test opens the home screen and waits for its start-up, stores a player type in
 * the UserInfo preferences, then opens the player and waits until its PlayerManager reports video
 * playing. Private state such as the manager, its playlist, the video player and the play task is
 * read through reflection. What the player asked for is judged from the server's request log and
 * its recorded reports. Key presses are followed by running the main looper across a span of the
 * emulated clock, so timed behaviour like number entry and menu hiding can happen.
 */
package tv.branerex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import javax.xml.parsers.SAXParserFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import tv.branerex.MessageManager;
import tv.branerex.PromTvActivityTest;
import tv.branerex.R;
import tv.branerex.channelDetailsPanel.StreamButton;
import tv.branerex.host.Host;
import tv.branerex.player.video.HardwareVideoPlayer;
import tv.branerex.playlist.Channel;
import tv.branerex.playlist.PlaylistItemManager;
import tv.branerex.xml.PlaylistHandler;

/** The older player, reached from PromTvActivity: XML playlist, channel check, decoder stand-in, keys, panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityTest {
  /**
   * The eight ids in list order, so a channel's remote number is its index plus one. The page test
   * reads IDS.get(2 + page), which throws if a page reaches past the eighth entry.
   */
  private static final List<Integer> IDS = Arrays.asList(12, 15, 21, 30, 41, 52, 60, 70);   // the stub's channels in order
  private StubServer server;
  /**
   * Null until startPlayer, or the restart in the starred test, assigns it; tearDown only cleans
   * up the player when it is set.
   */
  private Activity player;

  /**
   * Serves from the working directory; each test gets its own server instance and its own request
   * log.
   */
  @Before public void setUp() throws Exception { server = StubServer.start(new File(".")); }

  @After public void tearDown() {
    if (player != null) {                           // leaving the screen stops the player and its timers
      // Pausing comes first, so the player's timers stop before its MessageManager instance is
      // dropped.
      InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
      MessageManager.getInstance(player).destroyInstance();
    }
    server.stop();
    // Clears any default uncaught-exception handler installed during the test, so it does not
    // carry over to later tests in the same JVM.
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  /** PromTvActivity, version check and library, then PlayerActivity until its first channel plays. */
  private void startPlayer() throws Exception { startPlayer(1); }

  /**
   * playerType is written before the player opens, so PlayerActivity reads it when created; 1 is
   * the value most tests use and 2 selects the hardware player.
   */
  private void startPlayer(int playerType) throws Exception {
    Activity home = PromTvActivityTest.startHome();
    // started(20000) waits up to 20 s for the home screen's start-up and must return non-null.
    assertNotNull(PromTvActivityTest.started(20000));
    // commit writes synchronously, so the value is stored before the Intent is sent.
    home.getSharedPreferences("UserInfo", 0).edit().putInt("s_playertype", playerType).commit();
    player = Host.start(new Intent(home, PlayerActivity.class));
    // Having the first channel playing is the precondition that every test after startPlayer
    // relies on.
    assertTrue(Host.runMainLooperUntil(() -> manager().isPlayVideo(), 20000));
  }

  /**
   * getDeclaredField searches only the object's own class, so a field inherited from a superclass
   * fails with an AssertionError that wraps the reflection exception.
   */
  private static Object field(Object o, String name) {
    try {
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * These helpers re-read through reflection on every call, so they see whatever object the
   * activity holds at that moment.
   */
  private PlayerManager manager() { return (PlayerManager) field(player, "playerManager"); }
  private PlaylistItemManager playlist() { return (PlaylistItemManager) field(manager(), "playlist"); }
  private int current() { return playlist().getCurrentChannel().getId(); }
  private String text(int id) { return ((TextView) player.findViewById(id)).getText().toString(); }
  /**
   * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
   */
  private boolean shown(int id) { return player.findViewById(id).getVisibility() == View.VISIBLE; }

  /** The channel checks that reached the stub server, as "channel:stream". */
  private List<String> checks() {
    // The regex turns a logged line such as "GET
    // …/channels/12/channeldata.xml?player=u&os=android&stream_id=1&core=4&… 200" into "12:1";
    // lines for other paths are filtered out first.
    return server.requests().stream().filter(r -> r.contains("/channeldata.xml"))
        .map(r -> r.replaceAll(".*/channels/(\\d+)/.*stream_id=(\\d+).*", "$1:$2")).collect(Collectors.toList());
  }

  private void press(int key, long fakeMs) throws InterruptedException {
    // After the press, the main looper runs until the emulated uptime has moved fakeMs past the
    // press, giving timers due in that span a chance to fire. The result of the 10000 bound is not
    // checked.
    Host.press(player, key);
    long until = SystemClock.uptimeMillis() + fakeMs;
    Host.runMainLooperUntil(() -> SystemClock.uptimeMillis() >= until, 10000);
  }

  @Test
  public void playlistShowsItsRowsWithIconsAndReloads() throws Exception {
    server.set("interval", "5");                    // seconds to the next load
    startPlayer();
    ListView list = player.findViewById(R.id.channelsList);
    // The adapter holds 9 rows, while IDS lists the eight channels the key tests step through.
    assertEquals(9, list.getAdapter().getCount());
    // Row 0 is built directly by the adapter with no convert view, so it does not depend on what
    // the ListView has laid out.
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("1", ((TextView) row.findViewById(R.id.channelNumber)).getText().toString());
    assertEquals("Новости 24", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
    // Any one of four programme names is accepted; the name is passed as the assertion message, so
    // a failure shows which text the row had.
    String programme = ((TextView) row.findViewById(R.id.programName)).getText().toString().trim();
    assertTrue(programme, Arrays.asList("Утренние новости", "Погода", "Экономика", "Вечерние новости").contains(programme));
    assertTrue(((TextView) row.findViewById(R.id.startTime)).getText().toString().matches("\\d\\d:\\d\\d"));
    // Waits up to 10 s for the icon file named for the first row to appear in the cache directory
    // with content.
    assertTrue(Host.runMainLooperUntil(() -> new File(player.getCacheDir(), "12_3x2").length() > 0, 10000));
    // A count above 1 means the playlist was fetched again after the first load, driven by the
    // 5-second interval set on the server.
    assertTrue(Host.runMainLooperUntil(() -> server.requests().stream().filter(r -> r.contains("/playerdata.xml?os=android&core=4&iconSize=2&profile=pult 200")).count() > 1, 30000));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aChannelIsCheckedThenPlayedAndItsWatchReported() throws Exception {
    startPlayer();
    // Read from the same preferences the player uses; it defaults to "" when unset, and then the
    // expected request has an empty player value.
    String user = player.getSharedPreferences("UserInfo", 0).getString("userId", "");
    // Matches the whole request line from its start: channel 12, stream 1, os and core, then "
    // 200" at the end, which shows the stub answered the check.
    assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET www.streamhost.example/en/channels/12/channeldata.xml?player="
        + user + "&os=android&stream_id=1&core=4&") && r.endsWith("&profile=pult 200")));
    assertTrue(Host.runMainLooperUntil(() -> !server.records().isEmpty(), 40000));   // 30 s after the start
    // The first record the stub server stored is taken as the watch report.
    Map<String, Object> report = server.records().get(0);
    assertEquals("/report", report.get("path"));
    // The query is compared as a whole map, so an extra or missing parameter fails as well as a
    // wrong value.
    assertEquals(Map.of("channel", "12", "stream", "1", "user", user, "os", "android", "profile", "pult"), report.get("query"));
  }

  @Test
  public void remoteKeysSwitchChannelsMoveTheFocusAndAskBeforeExit() throws Exception {
    startPlayer();
    assertTrue(Host.runMainLooperUntil(() -> !manager().isMenuVisible(), 30000));    // the menu hides by itself
    press(KeyEvent.KEYCODE_DPAD_DOWN, 100);                                           // menu hidden: next channel
    // 15 is the second entry in IDS.
    assertEquals(15, current());
    press(KeyEvent.KEYCODE_DPAD_UP, 100);
    assertEquals(12, current());
    // A switch restarts the check and play, and centre means "open menu" only while video plays,
    // so the test waits for playing again first.
    assertTrue(Host.runMainLooperUntil(() -> manager().isPlayVideo(), 10000));
    press(KeyEvent.KEYCODE_DPAD_CENTER, 100);                                         // playing: centre opens the menu
    assertTrue(manager().isMenuVisible() && shown(R.id.channelsList));
    press(KeyEvent.KEYCODE_DPAD_DOWN, 400);                                           // menu open: the focus moves
    press(KeyEvent.KEYCODE_DPAD_DOWN, 400);
    // Two downs move the focus from the playing channel, 12 → 15 → 21.
    assertEquals(21, playlist().getFocusedChannel().getId());
    ListView list = player.findViewById(R.id.channelsList);
    // The difference between the last and first visible positions, one less than the number of
    // visible rows.
    int page = list.getLastVisiblePosition() - list.getFirstVisiblePosition();
    press(KeyEvent.KEYCODE_PAGE_DOWN, 100);                                           // a page further down
    // With the focus at index 2, one page down lands at index 2 + page; for example, rows 0–5
    // visible give page 5 and focus on IDS[7], channel 70.
    assertEquals(IDS.get(2 + page), (Integer) playlist().getFocusedChannel().getId());
    press(KeyEvent.KEYCODE_PAGE_UP, 100);
    assertEquals(21, playlist().getFocusedChannel().getId());
    press(KeyEvent.KEYCODE_DPAD_CENTER, 100);                                         // plays the focused channel
    assertEquals(21, current());
    press(KeyEvent.KEYCODE_7, 1000);                                                  // digits pick by number after 2 s
    // One emulated second after pressing 7, the entry "7" is on screen and the channel has not
    // changed yet.
    assertTrue(shown(R.id.channelNumber) && text(R.id.channelNumber).equals("7") && current() == 21);
    // The next digit arrives within the 2 s window, making 71; after the window closes there is no
    // such channel, so 21 keeps playing.
    press(KeyEvent.KEYCODE_1, 2100);
    assertEquals(21, current());                                                       // 71: no such channel
    // A fresh entry of 4 picks the fourth channel, IDS[3] = 30, once the 2.1 s pass.
    press(KeyEvent.KEYCODE_4, 2100);
    assertEquals(30, current());
    assertFalse(shown(R.id.channelNumber));
    // The switch to 30 checks stream 7, as "30:7" in the request log.
    assertTrue(Host.runMainLooperUntil(() -> checks().contains("30:7"), 10000));

    press(KeyEvent.KEYCODE_BACK, 100);                                                // back asks first
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(player.getString(R.string.exit_from_program), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    // Declining exit must leave the activity running.
    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Runs the pending main-looper work, so the dialog's dismissal has completed before the
    // checks.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(ask.isShowing() || player.isFinishing());
  }

  @Test
  public void theCpuPlayerTypeStartsTheHardwarePlayer() throws Exception {
    startPlayer(2);                                 // as CheckSettings stores the CPU player
    // The manager's videoPlayer field shows which implementation the stored type chose.
    assertTrue(field(manager(), "videoPlayer") instanceof HardwareVideoPlayer);
  }

  @Test
  public void channelPanelShowsTheProgrammeAndSwitchesStreamsAndVolume() throws Exception {
    AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);                          // of 15
    startPlayer();
    assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));               // the panel shows it, unchanged
    assertTrue(text(R.id.rootProgramName).length() > 0 && text(R.id.futurePrograms).length() > 0);
    StreamButton sd = player.findViewById(R.id.stream1), hd = player.findViewById(R.id.stream2);
    // Four values are compared in one list, so a failure shows both labels and both checked states
    // together: SD is checked at start.
    assertEquals(Arrays.asList("SD 500", true, "HD 1000", false), Arrays.asList(sd.getText().toString().trim(), sd.isChecked(), hd.getText().toString().trim(), hd.isChecked()));
    // A down and then an up at (1,1), both at time 0, make a tap on the HD button.
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      hd.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }
    // Choosing HD checks stream 2 of channel 12, and playback must resume after that.
    assertTrue(Host.runMainLooperUntil(() -> checks().contains("12:2") && manager().isPlayVideo(), 10000));
    assertTrue(hd.isChecked() && !sd.isChecked());
    // The chosen stream's speed, 1000, is stored as s_speedtype.
    assertEquals(1000, player.getSharedPreferences("UserInfo", 0).getInt("s_speedtype", 0));
    press(10003, 100);                                                                // the stream key toggles back
    // Two checks of stream 1: one from the start and one after toggling back from HD.
    assertTrue(Host.runMainLooperUntil(() -> Collections.frequency(checks(), "12:1") == 2 && manager().isPlayVideo(), 10000));
    assertTrue(sd.isChecked() && !hd.isChecked());

    SeekBar volume = player.findViewById(R.id.volumeSlider);
    CheckBox mute = player.findViewById(R.id.volumeMute);
    volume.setProgress(60);
    // Muting drops the slider to 0 and checks the box; un-muting puts back the 60 that was set
    // before.
    mute.performClick();
    assertEquals(0, volume.getProgress());
    assertTrue(mute.isChecked());
    mute.performClick();
    assertEquals(60, volume.getProgress());
  }

  @Test
  public void aLostSourceCountsDownAndRestarts() throws Exception {
    startPlayer();
    HardwareVideoPlayer decoder = (HardwareVideoPlayer) field(manager(), "videoPlayer");
    // sourceLost runs on a separate thread, and join waits for it, so the activity has to bring
    // the report onto the main thread itself.
    Thread library = new Thread(decoder::sourceLost);                                 // as the decoder library reports it
    library.start();
    library.join();
    assertTrue(Host.runMainLooperUntil(() -> shown(R.id.big_message), 5000));
    TextView message = player.findViewById(R.id.sourceLost);
    assertEquals(player.getString(R.string.Source_lost_text), message.getText().toString());
    // The message text is 24 scaled to pixels by the display density, within 0.1 px.
    assertEquals(24 * player.getResources().getDisplayMetrics().density, message.getTextSize(), 0.1);
    assertFalse(manager().isPlayVideo());
    // The countdown label starts with the reconnect_in text while it counts.
    assertTrue(Host.runMainLooperUntil(() -> text(R.id.source_lost_timer_text).startsWith(player.getString(R.string.reconnect_in)), 5000));
    assertTrue(Host.runMainLooperUntil(() -> manager().isPlayVideo(), 20000));          // 10 s later
    // After the restart, both the big message and the countdown label are hidden.
    assertFalse(shown(R.id.big_message) || shown(R.id.source_lost_timer_text));
  }

  @Test
  public void aPlayerNotReadyInTimeStopsTheChannel() throws Exception {
    startPlayer();
    HardwareVideoPlayer decoder = (HardwareVideoPlayer) field(manager(), "videoPlayer");
    // With isReady false, the hardware player never reports that it is ready.
    ReflectionHelpers.setField(decoder, "isReady", false);
    List<String> buttonSetOn = new java.util.concurrent.CopyOnWriteArrayList<>();       // the threads that change the button
    // Replaces startStopButton with a Button that records the current thread's name every time its
    // background is set.
    ReflectionHelpers.setField(manager(), "startStopButton", new android.widget.Button(player) {
      @Override public void setBackgroundResource(int id) {
        buttonSetOn.add(Thread.currentThread().getName());
        super.setBackgroundResource(id);
      }
    });
    press(KeyEvent.KEYCODE_2, 2100);                                                  // checked, but the player never gets ready
    // Digit 2 picks the second channel, IDS[1] = 15.
    assertEquals(15, current());
    // playTask returns to null when the attempt to play is given up; the test waits up to 10 s for
    // that.
    assertTrue(Host.runMainLooperUntil(() -> field(manager(), "playTask") == null, 10000));
    String main = Looper.getMainLooper().getThread().getName();
    // Exactly three background changes, and every one of them happened on the main looper's
    // thread.
    assertEquals(List.of(main, main, main), buttonSetOn);                             // start, stop at the play, start when given up
  }

  @Test
  public void theChannelCheckAndForbiddenProgrammesDecideWhatPlays() throws Exception {
    startPlayer();
    press(KeyEvent.KEYCODE_8, 2100);                                                  // a forbidden programme
    // Digit 8 picks IDS[7] = 70.
    assertEquals(70, current());
    assertTrue(shown(R.id.big_message) && text(R.id.sourceLost).equals(player.getString(R.string.forbidden_program)));
    // Channel 70 is never checked and nothing plays, so the forbidden programme is decided before
    // any check request goes out.
    assertFalse(manager().isPlayVideo() || checks().stream().anyMatch(c -> c.startsWith("70:")));
    press(KeyEvent.KEYCODE_5, 2100);                                                  // maintenance, with a message
    assertTrue(Host.runMainLooperUntil(() -> shown(R.id.userMessage), 10000));
    assertEquals("Канал на профилактике", text(R.id.userMessage));
    // Maintenance shows the user message, not the big message, and does not play.
    assertFalse(shown(R.id.big_message) || manager().isPlayVideo());
    press(KeyEvent.KEYCODE_6, 2100);                                                  // nostream: the streams handed out
    // Both streams handed out, 9 and 10, are checked before playing goes on.
    assertTrue(Host.runMainLooperUntil(() -> checks().containsAll(Arrays.asList("52:9", "52:10")) && manager().isPlayVideo(), 10000));
    press(KeyEvent.KEYCODE_7, 2100);                                                  // a message while playing
    assertTrue(Host.runMainLooperUntil(() -> checks().contains("60:12") && manager().isPlayVideo(), 10000));
    // The message shows while channel 60 plays.
    assertEquals("Тестовое вещание", text(R.id.userMessage));
  }

  @Test
  public void theSaxPlaylistHandlerKeepsChannelNamesAndWholeLinks() throws Exception {
    PlaylistHandler handler = new PlaylistHandler();
    SAXParserFactory sax = SAXParserFactory.newInstance();
    // Namespace-aware, as the handler may rely on local names.
    sax.setNamespaceAware(true);
    // A SAX parser may split text at an entity reference into several characters() calls; the name
    // and the URL each contain &amp;, so the checks show that the handler joins the pieces.
    sax.newSAXParser().parse(new ByteArrayInputStream(("<playlist><channel><id>12</id><name>Кино &amp; Хит</name><stream>"
        + "<url>http://example.org/live.m3u8?a=1&amp;b=2</url></stream></channel></playlist>").getBytes(StandardCharsets.UTF_8)), handler);
    Channel channel = handler.getNewChannels().get(0);
    // The row is inflated from R.layout.channel without a parent view, to read the name as the
    // list would show it.
    View row = channel.getView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, R.layout.channel);
    assertEquals("Кино & Хит", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
    assertEquals("http://example.org/live.m3u8?a=1&b=2", channel.getStreams().get(0).getUrl());
  }

  @Test
  public void starredChannelsComeFirstAndStayStarred() throws Exception {
    startPlayer();
    ListView list = player.findViewById(R.id.channelsList);
    // Position 3 is channel 30, the fourth in IDS.
    View row = list.getAdapter().getView(3, null, list);
    // Only ACTION_DOWN is sent to the star, and that alone makes 30 starred and moves it to the
    // top.
    row.findViewById(R.id.star).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertEquals(30, ((Channel) list.getAdapter().getItem(0)).getId());

    InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);         // the next start
    MessageManager.getInstance(player).destroyInstance();
    // Restarted from the application context, without going through the home screen again.
    player = Host.start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class));
    ListView again = player.findViewById(R.id.channelsList);
    // Waits until all 9 rows have loaded before reading the order.
    assertTrue(Host.runMainLooperUntil(() -> again.getAdapter().getCount() == 9, 10000));
    Channel first = (Channel) again.getAdapter().getItem(0);
    // The star survives the restart: 30 stays first and is still marked preferred.
    assertTrue(first.getId() == 30 && first.isPreffered());
    // The other channels keep their order after it, starting with 12.
    assertEquals(12, ((Channel) again.getAdapter().getItem(1)).getId());
  }
}
