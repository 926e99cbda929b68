/*
 * Robolectric tests of SimplePlayer driven through the ShadowMediaPlayer of the MediaPlayer it
 * holds. The playing() helper brings a player to PLAYING. Each test then fires one MediaPlayer
 * event and checks either the reported callbacks or the shadow's state. The callbacks append to
 * the shared events list, and each test clears that list after setup, so only the reaction to its
 * own event is compared.
 */
package tv.branerex.player.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimplePlayerTest {
  private final List<String> events = new ArrayList<>();

  /** A player on its surface with a stream that takes a second to prepare, playing. */
  private SimplePlayer playing() throws Exception {
    // Every source gets a 60000 ms duration and a 1000 ms preparation delay, so preparation
    // finishes only once the main looper has advanced one second.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
    SimplePlayer p = new SimplePlayer(Robolectric.buildActivity(Activity.class).setup().get());
    // Called directly so the player has its surface before play().
    p.surfaceHolderCallback.surfaceCreated(p.getHolder());
    p.setPlayerCallbacks(new SimplePlayer.PlayerCallbacks() {
      @Override public void stateChanged(SimplePlayer.PlayerState now, SimplePlayer.PlayerState old) { events.add(now.name()); }
      @Override public void onComplete() { events.add("complete"); }
      @Override public void onError() { events.add("error"); }
    });
    p.setSource("http://www.streamhost.example/live/12/1/index.m3u8");
    p.play();
    assertEquals(SimplePlayer.PlayerState.LOADING, p.getState());   // play() returns while the stream prepares
    // Advancing one second of looper time runs the shadow's delayed prepared callback, which moves
    // the state from LOADING to PLAYING.
    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    assertEquals(SimplePlayer.PlayerState.PLAYING, p.getState());
    return p;
  }

  private static ShadowMediaPlayer mediaPlayer(SimplePlayer p) {
    // Read by reflection to reach the exact MediaPlayer instance the player holds, whose shadow
    // can fire listener calls and report its lifecycle state.
    return shadowOf((MediaPlayer) ReflectionHelpers.getField(p, "mMediaPlayer"));
  }

  @Test
  public void aPlaybackErrorStopsAndIsReported() throws Exception {
    SimplePlayer p = playing();
    events.clear();
    // -1004 is MediaPlayer.MEDIA_ERROR_IO as the extra code; the expected order is the STOPPED
    // state change first, then onError.
    mediaPlayer(p).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);   // the network fails
    assertEquals(List.of("STOPPED", "error"), events);
  }

  @Test
  public void clearingTheSourceReleasesThePlayer() throws Exception {
    SimplePlayer p = playing();
    ShadowMediaPlayer old = mediaPlayer(p);
    p.setSource((Uri) null);
    // END is the shadow's state after release(), so the previous MediaPlayer must have been
    // released rather than only reset.
    assertEquals(ShadowMediaPlayer.State.END, old.getState());
  }
}
