package tv.branerex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.zip.ZipFile;
import jdk.security.jarsigner.JarSigner;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Host-side setup a test or launcher runs before the app starts playback. */
public final class Host {
  /**
   * Only static helpers; never instantiated.
   */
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
    // The highest AVC profile and level constants, so a stream's declared profile and level do not
    // exceed what the fake decoder lists.
    pl.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
        .setName("fake.avc.decoder")
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {pl})
            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
            .build())
        .build());
    // Each access unit must fit the 100,000-byte buffers; out.put throws if the input exceeds the
    // output's room.
    ShadowMediaCodec.addDecoder("fake.avc.decoder", new ShadowMediaCodec.CodecConfig(
        /* inputBufferSize= */ 100_000, /* outputBufferSize= */ 100_000,
        (ByteBuffer in, ByteBuffer out) -> out.put(in)));
    // ExoPlayer keeps MediaCodecList answers in a static cache, which outlives Robolectric's
    // per-test reset of ShadowMediaCodecList when tests share a sandbox: drop it.
    com.google.android.exoplayer2.mediacodec.MediaCodecUtil.clearDecoderInfoCache();
  }

  /**
   * Robolectric's MediaPlayer refuses a source it has no media info for; a device's plays the
   * stream it is handed. Here it prepares and plays any source (no picture).
   */
  public static void letMediaPlayerPlayAnySource() {
    // The default MediaInfo is returned for every source, whatever its URI.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
  }

  /** A device always has an ANDROID_ID (the channel check and device statistics send it); Robolectric's has none. */
  public static void setAndroidId() {
    // A fixed value, so every run sends the same id.
    android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
  }

  /**
   * Runs the paused main looper forward 10 ms of fake time per step, with a short real sleep so
   * that ExoPlayer's loader and playback threads can work, until cond holds or realTimeoutMs passes.
   */
  public static boolean runMainLooperUntil(BooleanSupplier cond, long realTimeoutMs) throws InterruptedException {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // The deadline is in real time; fake time moves separately, 10 ms per step.
    long deadline = System.nanoTime() + realTimeoutMs * 1_000_000L;
    // The condition is checked first, so one that already holds returns true without moving time.
    // One that never holds makes this a plain wait that returns false.
    while (!cond.getAsBoolean()) {
      if (System.nanoTime() > deadline) {
        return false;
      }
      // Each step costs at least 2 ms of real time, so a 400 ms wait moves fake time by at most
      // about 2 s (200 steps of 10 ms).
      main.idleFor(Duration.ofMillis(10));
      // Services that this step's work started are created at once, as the system would.
      startServices();
      Thread.sleep(2);
    }
    return true;
  }

  /** Creates, starts and resumes the activity that the intent names, as the system would. */
  public static Activity start(Intent intent) throws ClassNotFoundException {
    // a TV has no touch screen (Robolectric's device has one), so a toolbar's touchscreenBlocksFocus lets the keys in
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
    // Activities from an earlier start() are forgotten, not destroyed.
    task.clear();
    return open(intent);
  }

  /** The activities that follow() opened since the last start(), the top first. */
  private static final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();

  @SuppressWarnings("unchecked")
  private static Activity open(Intent intent) throws ClassNotFoundException {
    // The intent must name an explicit component whose class is an Activity.
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    // The top of the task is the head of the deque.
    if (!task.isEmpty()) task.peek().pause().stop();   // the new one covers it
    // setup() runs the activity through create, start, resume and makes it visible.
    task.push(Robolectric.buildActivity(cls, intent).setup());
    return task.peek().get();
  }

  /** Starts each activity that the app asked for since the last call, returns from finished ones; returns the one on top. */
  public static Activity follow(Activity top) throws ClassNotFoundException {
    Intent next;
    // Drains every queued intent in order; each one opened becomes the top the next result goes
    // to.
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      String pick = System.getProperty("pick", "");
      // Without -Dpick a content request has no component and is only logged below.
      if (Intent.ACTION_GET_CONTENT.equals(next.getAction()) && !pick.isEmpty()) {
        System.out.println("(picked " + pick + ")");  // -Dpick=FILE: the user picks that file
        // The pick is delivered to the activity on top, as its activity result.
        shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
        continue;
      }
      // An implicit intent, such as a browser's, is logged and dropped.
      if (next.getComponent() == null) {
        System.out.println("(started outside the app: " + next + ")");
        continue;
      }
      top = open(next);
    }
    // a finished activity is destroyed and the one below it starts again
    while (top.isFinishing() && task.size() > 1 && task.peek().get() == top) {
      task.pop().pause().stop().destroy();
      // The one below is restarted and resumed and becomes the new top.
      top = task.peek().restart().resume().get();
    }
    return top;
  }

  /** A remote-control key press (down and up) on the focused window: the showing dialog, else the activity. */
  public static void press(Activity activity, int keyCode) {
    hold(activity, keyCode, 0);
  }

  /** A key held down for holdMs before it is released: a long press once past the long-press timeout. */
  public static void hold(Activity activity, int keyCode, long holdMs) {
    // Taken once for both events, but whether it is showing is checked per event, so if the down
    // event closes it, the up event goes to the activity.
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Both events share this down time, so their times differ by holdMs.
    long down = SystemClock.uptimeMillis();   // stamped like a remote's events (key repeat throttles read them)
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      // Fake time passes between down and up, so timed callbacks such as a long press can fire.
      if (action == KeyEvent.ACTION_UP && holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
      KeyEvent event = new KeyEvent(down, SystemClock.uptimeMillis(), action, keyCode, 0);
      boolean toDialog = dialog != null && dialog.isShowing();
      boolean used = toDialog ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
      View root = (toDialog ? dialog.getWindow() : activity.getWindow()).getDecorView();
      View focused = root.findFocus();
      Integer direction = FOCUS_KEYS.get(keyCode);
      // An arrow nobody used moves the focus that way, as Android's ViewRootImpl does (Robolectric
      // only dispatches the event); with nothing focused, the window's default focus takes it.
      if (!used && direction != null && action == KeyEvent.ACTION_DOWN) {
        View next = focused == null ? null : focused.focusSearch(direction);
        // With nothing focused, the arrow only places the default focus; it does not move it
        // further.
        if (focused == null) root.restoreDefaultFocus();
        else if (next != null) next.requestFocus(direction);
      }
    }
  }

  /**
   * Only the four D-pad arrows move focus here.
   */
  private static final java.util.Map<Integer, Integer> FOCUS_KEYS = java.util.Map.of(
      KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT,
      KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);

  /** Runs each service that the app started since the last call, as the system would. */
  @SuppressWarnings("unchecked")
  public static void startServices() {
    Intent next;
    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      try {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
        // Each start builds a new service, so the start id is always 1.
        Robolectric.buildService(cls, next).create().startCommand(0, 1);
      } catch (ClassNotFoundException e) {
        // A started service class that cannot be loaded fails the test.
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * A device the update screen can work on: the user allows storage, the public folders lie under
   * external storage (Robolectric puts them elsewhere), and the update the stub server serves
   * (target/branerex.apk) is the build's app.ap_ JAR-signed with the stub server's key
   * (target/stub-server.p12, made when it starts), the installed app carrying the same certificate,
   * as when both come from one release key.
   */
  public static File allowUpdates() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The public folders resolve under external storage, as on a device.
    ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
    File apk = new File("target/branerex.apk");
    // The password and the "stub" alias must match the keystore the stub server writes when it
    // starts.
    char[] pw = "changeit".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream("target/stub-server.p12")) {
      ks.load(in, pw);
    }
    JarSigner signer = new JarSigner.Builder((PrivateKey) ks.getKey("stub", pw),
        CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(ks.getCertificateChain("stub")))).build();
    // Overwrites any earlier target/branerex.apk with a newly signed copy.
    try (ZipFile in = new ZipFile("target/app.ap_"); OutputStream out = new FileOutputStream(apk)) {
      signer.sign(in, out);
    }
    // The installed app reports the same certificate as the served APK, so the signature
    // comparison matches.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("tv.branerex").signatures =
        new Signature[] {new Signature(ks.getCertificate("stub").getEncoded())};
    return apk;
  }
}
