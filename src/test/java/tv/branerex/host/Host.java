package tv.branerex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Host-side setup a test or launcher runs before the app starts playback. */
public final class Host {
  private Host() {}

  /**
   * Registers a fake "video/avc" decoder: MediaCodecList lists it (what ExoPlayer's MediaCodecUtil
   * queries) and ShadowMediaCodec can create it by name. It copies each access unit to the output
   * buffer, so every queued input yields one output buffer with the same timestamp.
   */
  public static void registerFakeAvcDecoder() {
    MediaFormat format = new MediaFormat();
    format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
    MediaCodecInfo.CodecProfileLevel pl = new MediaCodecInfo.CodecProfileLevel();
    pl.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
    pl.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
        .setName("fake.avc.decoder")
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {pl})
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
            .build())
        .build());
    ShadowMediaCodec.addDecoder("fake.avc.decoder", new ShadowMediaCodec.CodecConfig(
        /* inputBufferSize= */ 100_000, /* outputBufferSize= */ 100_000,
        (ByteBuffer in, ByteBuffer out) -> out.put(in)));
    // ExoPlayer keeps MediaCodecList answers in a static cache, which outlives Robolectric's
    // per-test reset of ShadowMediaCodecList when tests share a sandbox: drop it.
    com.google.android.exoplayer2.mediacodec.MediaCodecUtil.clearDecoderInfoCache();
  }

  /**
   * Runs the paused main looper forward 10 ms of fake time per step, with a short real sleep so
   * that ExoPlayer's loader and playback threads can work, until cond holds or realTimeoutMs passes.
   */
  public static boolean runMainLooperUntil(BooleanSupplier cond, long realTimeoutMs) throws InterruptedException {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    long deadline = System.nanoTime() + realTimeoutMs * 1_000_000L;
    while (!cond.getAsBoolean()) {
      if (System.nanoTime() > deadline) {
        return false;
      }
      main.idleFor(Duration.ofMillis(10));
      Thread.sleep(2);
    }
    return true;
  }

  /** Creates, starts and resumes the activity that the intent names, as the system would. */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    return Robolectric.buildActivity(cls, intent).setup().get();
  }

  /** Starts each activity that the app asked for since the last call; returns the one on top. */
  public static Activity follow(Activity top) throws ClassNotFoundException {
    Intent next;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      if (next.getComponent() == null) {
        System.out.println("(started outside the app: " + next + ")");
        continue;
      }
      top = start(next);
    }
    return top;
  }

  /** A remote-control key press (down and up) on the focused window: the showing dialog, else the activity. */
  public static void press(Activity activity, int keyCode) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    long down = SystemClock.uptimeMillis();   // stamped like a remote's events (key repeat throttles read them)
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      KeyEvent event = new KeyEvent(down, SystemClock.uptimeMillis(), action, keyCode, 0);
      if (dialog != null && dialog.isShowing()) {
        dialog.dispatchKeyEvent(event);
      } else {
        activity.dispatchKeyEvent(event);
      }
    }
  }
}
