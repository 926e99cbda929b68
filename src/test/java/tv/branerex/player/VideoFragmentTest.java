/*
 * Exercises VideoFragment inside MainActivity against one stub server shared by the whole class.
 * Each test builds the activity, closes the version greeting with ENTER, and then judges playback
 * from two things: the server's request log counted from the screen's start, and whether the
 * fragment's loading cover and progress bar are gone. seen marks where that start is, so checked,
 * plays and fetches skip earlier requests. Channel changes come either from ChannelRepository
 * directly or from digits dialled on the remote.
 */
package tv.branerex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.dialog.SourceLostDialog;
import tv.branerex.host.Host;
import tv.branerex.main.MainActivity;
import tv.branerex.playlist2.ChannelRepository;

/** The main screen's player, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
  /**
   * Shared by all tests and never reset, so its request log grows across them, which is why each
   * screen keeps its own seen offset.
   */
  private static StubServer server;
  private ActivityController<MainActivity> screen;
  private MainActivity activity;
  private VideoFragment video;
  private ChannelRepository repo;
  private int seen;   // requests the server had before this screen started

  @BeforeClass public static void startServer() throws Exception { server = StubServer.start(new File(".")); }
  @AfterClass public static void stopServer() { server.stop(); }

  @Before
  public void device() {
    // Before each test: a fake AVC decoder, an Android id, and a MediaPlayer that accepts any
    // source, so the player can get to playing.
    Host.registerFakeAvcDecoder();
    Host.setAndroidId();
    Host.letMediaPlayerPlayAnySource();
  }

  private void startMainScreen() throws Exception {
    // Taken before the activity is built, so requests the new screen makes are counted.
    seen = server.requests().size();
    // setup() takes the activity through create, start and resume.
    activity = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
    video = (VideoFragment) activity.getSupportFragmentManager().findFragmentByTag("video_fr");
    repo = BranerexApp.instance.getAppState();
    Host.press(activity, KeyEvent.KEYCODE_ENTER);   // closes the greeting of this version
    // getLatestDialog must not be null, so a greeting has to have been shown; ENTER must then have
    // closed it.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  private boolean checked(int channel, int stream) {
    // The & after the stream id keeps stream 1 from matching stream_id=12; the trailing " 200"
    // requires a successful answer.
    return server.requests().stream().skip(seen).anyMatch(r -> r.startsWith("GET www.media-portal.example/")
        && r.contains("/channels/" + channel + "/channeldata.json?") && r.contains("stream_id=" + stream + "&") && r.endsWith(" 200"));
  }

  private void dial(int... digits) {
    // Digit key codes are consecutive from KEYCODE_0, so KEYCODE_0 + d gives the key for d; ENTER
    // then confirms the entry without waiting.
    for (int d : digits) Host.press(activity, KeyEvent.KEYCODE_0 + d);
    Host.press(activity, KeyEvent.KEYCODE_ENTER);
  }

  private boolean plays(int channel, int stream) {
    // A stream counts as playing only when its first segment was served and both the loading cover
    // and the progress bar are GONE.
    return server.requests().stream().skip(seen).anyMatch(r -> r.startsWith("GET www.streamhost.example/live/" + channel + "/" + stream + "/seg0.ts 200"))
        && video.binding.videoContainer.getVisibility() == View.GONE && video.binding.progressBar.getVisibility() == View.GONE;
  }

  private String margins() {
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.binding.surfaceView.getLayoutParams();
    return lp.leftMargin + "," + lp.topMargin;
  }

  /**
   * Depth-first search that returns the first TextView whose whole text equals text, or null;
   * views that are not groups skip the loop.
   */
  private static View withText(View view, String text) {
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = withText(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void theCurrentChannelsNearestStreamPlaysAtStartAndAfterASwitch() throws Exception {
    startMainScreen();
    // the first channel, its stream nearest the stored 1000; the loading cover and progress go
    assertTrue(Host.runMainLooperUntil(() -> plays(12, 2), 30000));
    Host.press(activity, KeyEvent.KEYCODE_BACK);      // closes the menu the screen opens with
    Host.press(activity, KeyEvent.KEYCODE_DPAD_UP);   // channel up
    // Channel up from 12 makes 15 current.
    assertEquals(15, repo.getCurrentChannelId());
    assertTrue(Host.runMainLooperUntil(() -> plays(15, 3) && checked(15, 3), 30000));   // 500 and 1500: the first of the tie
    // a stopped screen's player no longer follows the channel
    screen.pause().stop();
    long before = server.requests().size();
    repo.setCurrentChannelId(21);
    // The condition is never true, so this just runs the main looper for the whole 1000 span.
    Host.runMainLooperUntil(() -> false, 1000);
    // No request in that time names channel 21.
    assertTrue(server.requests().stream().skip(before).noneMatch(r -> r.contains("/21/")));
  }

  @Test
  public void theChannelCheckMovesStreamsShowsMessagesAndStopsForMaintenanceAFailingStreamSaysUnavailable() throws Exception {
    startMainScreen();
    assertTrue(Host.runMainLooperUntil(() -> plays(12, 2) && checked(12, 2), 30000));
    View screenText = activity.findViewById(android.R.id.content);
    dial(6);   // its stream moved: the answer's streams replace the channel's, the nearest new one plays
    assertTrue(Host.runMainLooperUntil(() -> plays(52, 11) && checked(52, 11), 30000));
    // Stream 9 was checked as well, before the answer's streams took over.
    assertTrue(checked(52, 9));
    dial(7);   // a message alone: shown, and the channel plays on
    assertTrue(Host.runMainLooperUntil(() -> withText(screenText, "Тестовое вещание") != null && plays(60, 12), 30000));
    dial(5);   // maintenance: shown, and playback stops
    assertTrue(Host.runMainLooperUntil(() -> withText(screenText, "Канал на профилактике") != null, 30000));
    // The player's own messages, logged under the tag DebugLog, in order.
    List<String> trace = ShadowLog.getLogsForTag("DebugLog").stream().map(l -> l.msg).toList();   // the player's own
    // Fourth from the end is the play of channel 41's stream, started before the maintenance
    // answer stopped it.
    assertEquals("noBranerexStreams play url http://www.streamhost.example/live/41/8/index.m3u8", trace.get(trace.size() - 4));
    assertEquals("stopPlay done", trace.get(trace.size() - 1));   // and nothing started after it

    // a custom channel is not checked; its stream the server does not have fails
    repo.addChannel(CustomStreamVm.createChannel("Мой", "http://www.streamhost.example/live/99/1/index.m3u8"));
    // Makes current the id the test expects for the added custom channel.
    repo.setCurrentChannelId(1000);
    assertTrue(Host.runMainLooperUntil(() -> "Канал в данный момент недоступен".equals(ShadowToast.getTextOfLatestToast()), 30000));
    assertTrue(server.requests().stream().noneMatch(r -> r.contains("/channels/1000/")));
  }

  private long fetches() {   // the data thread's GETs of channel 9's stream
    return server.requests().stream().skip(seen).filter(r -> r.equals("GET www.streamhost.example/live/90/14.ts 200")).count();
  }

  @Test
  public void aBranerexChannelPlaysThroughTheDataThreadAndAtItsEndTheSourceLostDialogCountsDownAndRestartsIt() throws Exception {
    BranerexApp.instance.getPlayerSession().setPlayerType(1);   // OpenMAX, as the settings dialog stores it
    startMainScreen();
    assertTrue(Host.runMainLooperUntil(() -> plays(12, 2), 30000));   // the playlist is in
    dial(9);
    // One fetch, with the cover and progress bar both gone, means the channel is playing.
    assertTrue(Host.runMainLooperUntil(() -> fetches() == 1 && video.binding.videoContainer.getVisibility() == View.GONE
        && video.binding.progressBar.getVisibility() == View.GONE, 30000));
    assertTrue(Host.runMainLooperUntil(() -> ShadowDialog.getLatestDialog() instanceof SourceLostDialog, 20000));
    Dialog lost = ShadowDialog.getLatestDialog();
    assertTrue(lost.isShowing());
    // The progress bar comes back when playback stops at the stream's end.
    assertEquals(View.VISIBLE, video.binding.progressBar.getVisibility());   // playback stopped
    TextView restart = lost.findViewById(R.id.sourcelost_restart_button);
    // The restart button counts down in its label; the test waits for the count 8.
    assertTrue(Host.runMainLooperUntil(() -> restart.getText().toString().equals("Повтор (8)"), 5000));
    // The dialog closes by itself and the stream is fetched a second time, which is the restart.
    assertTrue(Host.runMainLooperUntil(() -> !lost.isShowing() && fetches() == 2, 15000));
    screen.pause().stop().destroy();   // the data thread ends with the screen
  }

  @Test
  public void storedPictureSizeAppliesAtStartAndTheLeftBarsChoiceRelaysOut() throws Exception {
    BranerexApp.instance.getPlayerSession().setVideoSize(2);   // crop
    startMainScreen();
    assertTrue(Host.runMainLooperUntil(() -> plays(12, 2), 30000));
    dial(3);   // a 4:3 channel: 160x90 is shown as 120x90
    // Under crop, the picture of channel 21's stream 6 is shifted up by 120 px with no side
    // margin.
    assertTrue(Host.runMainLooperUntil(() -> plays(21, 6) && margins().equals("0,-120"), 30000));
    // Opens the left bar, which holds the picture size choices.
    activity.findViewById(R.id.updatesToggle).performClick();
    withText(activity.findViewById(R.id.leftBar), "Normal").performClick();   // fit
    // Fit instead puts 160 px at the left and no top margin.
    assertEquals("160,0", margins());
    // Choosing Normal stores 0 as the video size.
    assertEquals(0, BranerexApp.instance.getPlayerSession().getVideoSize());
  }
}
