/*
 * Tests PlayerController and the OpenMaxPlayer class against a stub server shared by the whole
 * class. Each controller is built on a SurfaceView shown in a Robolectric activity, and its
 * listener records every callback as a string in events, asserting that the callback runs on the
 * main thread. http URLs and branerex URLs are played for each player type, and progress is judged
 * from the prepared, size, stopped, lost and error events together with the server's request log.
 * The OpenMAX test calls that class directly, with its own callbacks and a proxy SurfaceHolder.
 */
package tv.branerex.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceView;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import tv.branerex.host.Host;
import tv.elvelio.video.OpenMaxPlayer;
import tv.elvelio.video.PlayerCallback;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
  private static final String HOST = "http://www.streamhost.example/live/";
  private static StubServer server;
  /**
   * Copy-on-write, so reading or clearing it does not clash with callbacks appending.
   */
  private final List<String> events = new CopyOnWriteArrayList<>();

  @BeforeClass public static void startServer() throws Exception { server = StubServer.start(new File(".")); }
  @AfterClass public static void stopServer() { server.stop(); }

  /** A controller as PlayerVm.attachSurface sets it up, on a SurfaceView shown in an activity. */
  private PlayerController controller(int type) {
    // The fake decoder has to be registered before initialize sets up the engines.
    Host.registerFakeAvcDecoder();
    SurfaceView surface = new SurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
    ((Activity) surface.getContext()).setContentView(surface);
    PlayerController c = new PlayerController();
    // The type chooses the engine: 3 and 1 are tried here with HLS and .ts URLs.
    c.initialize(type, surface);
    c.setListener(new PlayerListener() {
      @Override public void onReleased() { add("released"); }
      @Override public void onStopped() { add("stopped"); }
      @Override public void onPrepared() { add("prepared"); }
      @Override public void onVideoSizeChanged(int w, int h) { add("size " + w + "x" + h); }
      @Override public void onError(PlayerEngine engine, String error) { add("error"); }
      @Override public void onSourceLost() { add("lost"); }
    });
    return c;
  }

  private void add(String event) {
    // Fails inside the callback itself when it is called off the main looper's thread.
    assertTrue(event + " off the main thread", Looper.myLooper() == Looper.getMainLooper());
    events.add(event);
  }

  private boolean served(String path) {
    return server.requests().stream().anyMatch(r -> r.startsWith("GET www.streamhost.example/live/" + path + " 200"));
  }

  @Test
  public void channelStreamPlaysFromTheServerUntilItsFirstFrame() throws Exception {
    PlayerController c = controller(3);
    c.play(HOST + "12/1/index.m3u8");
    assertTrue(events.toString(), Host.runMainLooperUntil(() -> events.contains("prepared") && served("12/1/seg0.ts"), 20000));
    // The 160x90 size was reported before or with prepared.
    assertTrue(events.contains("size 160x90"));
    c.destroy();
  }

  @Test
  public void otherUrlsPlayThroughExoWhateverTheType() throws Exception {
    PlayerController c = controller(1);
    c.play(HOST + "21/5.ts");
    assertTrue(events.toString(), Host.runMainLooperUntil(() -> events.contains("prepared") && served("21/5.ts"), 20000));
    assertTrue(events.contains("size 160x90"));
    // Read before destroy, so the engine can still be inspected after the controller is gone.
    Object exo = ReflectionHelpers.getField(c, "exoEngine");
    c.destroy();                                   // frees the playing ExoPlayer
    // destroy nulls the engine's player field.
    assertNull(ReflectionHelpers.getField(exo, "player"));
    c = controller(1);
    events.clear();
    c.play(HOST + "99/1/index.m3u8");
    // A stream the server lacks must end in error, without prepared ever being reported.
    assertTrue(events.toString(), Host.runMainLooperUntil(() -> events.contains("error"), 20000));
    assertFalse(events.contains("prepared"));
    c.destroy();
  }

  /** As the device's OpenMAX library reports frame sizes and plays once the surface is valid. */
  @Test
  public void openMaxReportsTheAspectRatioAndAStopWhileWaitingForTheSurfaceKeepsItFromPlaying() throws Exception {
    OpenMaxPlayer p = new OpenMaxPlayer();
    p.initNative();
    List<String> reports = new CopyOnWriteArrayList<>();
    p.setCallbacks(new PlayerCallback() {
      @Override public void onSizeChanged(int width, int height, int rotation, float sar) { reports.add(width + "x" + height + " " + sar); }
      @Override public void onReady() { reports.add("ready"); }
    }, null);
    p.updateTextureSize(1920, 1080);
    p.updateTextureSize(1920, 0);
    // sar is width divided by height as a float: 1920/1080 gives 1.7777778, and 1920/0 gives
    // Infinity with no exception.
    assertEquals(List.of("1920x1080 1.7777778", "1920x0 Infinity"), reports);

    ImageReader invalid = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1), valid = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1);
    // Releasing the first reader's surface makes it invalid while the task waits.
    invalid.getSurface().release();
    AtomicReference<Surface> surface = new AtomicReference<>(invalid.getSurface());
    AtomicInteger asked = new AtomicInteger();
    // The proxy answers every SurfaceHolder call with the surface currently set, and counts the
    // calls.
    p.setSurfaceHolder((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
        (proxy, method, args) -> { asked.incrementAndGet(); return surface.get(); }));
    p.startPlayTask();
    while (asked.get() == 0) Thread.sleep(10);
    Thread.sleep(50);                              // the task waits for the surface
    // Stops while the task is still waiting; after that the valid surface is put in place.
    p.stopPlayback();
    surface.set(valid.getSurface());
    // Real time, since the play task runs on its own thread.
    Thread.sleep(700);
    // Only the two size reports, with no "ready".
    assertEquals(2, reports.size());               // not ready: nothing played after the stop
    p.release();
  }

  @Test
  public void branerexUrlsGoThroughTheDataThreadToEachEngineUntilTheStreamEnds() throws Exception {
    Host.letMediaPlayerPlayAnySource();
    for (int type = 1; type <= 3; type++) {   // OpenMAX on first data, MediaPlayer and Exo on the local copy
      PlayerController c = controller(type);
      events.clear();
      int before = server.requests().size();
      c.play("branerex://www.streamhost.example/live/90/14.ts");
      assertTrue(type + " " + events, Host.runMainLooperUntil(() -> events.contains("prepared"), 20000));
      // The data thread fetched the .ts file from the server during this pass.
      assertTrue(server.requests().stream().skip(before).anyMatch(r -> r.equals("GET www.streamhost.example/live/90/14.ts 200")));
      // its end: all stop, then the listener hears that the source is lost
      assertTrue(type + " " + events, Host.runMainLooperUntil(() -> events.contains("lost"), 20000));
      // At the stream's end, two stops are reported and then the source is lost, as the last three
      // events.
      assertEquals(List.of("stopped", "stopped", "lost"), events.subList(events.size() - 3, events.size()));
      c.destroy();
    }
    // a stream the server does not have is lost at once, and no engine starts
    PlayerController c = controller(3);
    events.clear();
    c.play("branerex://www.streamhost.example/live/99/1.ts");
    assertTrue(events.toString(), Host.runMainLooperUntil(() -> events.contains("lost"), 20000));
    // The stream's fetch fails, so lost comes without prepared.
    assertFalse(events.contains("prepared"));
    c.destroy();
  }
}
