/*
 * Robolectric tests of the older start screen against a local stub server. Each test starts
 * PromTvActivity through Host, runs the main looper until the app reacts, then checks stored
 * preferences, the library file in the cache, the intents started and the requests the server
 * logged. Changing server values with set() between starts produces library replacement, an
 * optional or forced update, and bad answers. Each test gets a fresh server, and tearDown stops
 * it, clears the apk property and removes the default crash handler so that tests stay
 * independent.
 */
package tv.branerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import tv.branerex.fileLoader.FileLoader;
import tv.branerex.fileLoader.FileLoaderCallback;
import tv.branerex.host.Host;
import tv.branerex.player.PlayerActivity;

/** The older version's start: PromTvActivity, Updater's version check and library, crash reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromTvActivityTest {
  /**
   * Null once a test stops it on purpose, so tearDown skips it.
   */
  private StubServer server;

  @Before public void setUp() throws Exception { server = StubServer.start(new File(".")); }

  @After public void tearDown() {
    if (server != null) server.stop();
    System.clearProperty("stubserver.apk");
    // A start installs a process-wide default handler; clearing it keeps one test's handler from
    // catching another test's crashes.
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  /** What the host does with -Dactivity=tv.branerex.PromTvActivity. */
  public static Activity startHome() throws Exception {
    return Host.start(new Intent().setComponent(new ComponentName("tv.branerex", PromTvActivity.class.getName())));
  }

  /** The activity the app asked to start, waiting for it up to ms (null if none). */
  public static Intent started(long ms) throws InterruptedException {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Runs the main looper until an intent is queued or ms pass; peek leaves it queued so the get
    // below returns and removes it, or returns null when none came.
    Host.runMainLooperUntil(() -> app.peekNextStartedActivity() != null, ms);
    return app.getNextStartedActivity();
  }

  /**
   * Counts logged lines that equal the request exactly: method, host and path with query, then
   * status.
   */
  private long count(String request) { return server.requests().stream().filter(request::equals).count(); }

  @Test
  public void startChecksTheVersionFetchesTheLibraryOnceAndOpensThePlayer() throws Exception {
    Activity home = startHome();
    SharedPreferences prefs = home.getSharedPreferences("UserInfo", 0);
    // The values written on the first start, read here in the order player, menu, zoom.
    assertEquals(Arrays.asList(1, 3, 3), Arrays.asList(prefs.getInt("s_playertype", 0), prefs.getInt("s_menutype", 0), prefs.getInt("s_zoomtype", 0)));
    assertEquals(PlayerActivity.class.getName(), started(20000).getComponent().getClassName());
    // The version check runs exactly once during this start.
    assertEquals(1, count("GET www.tvportal.example/versiondata.txt?os=android&profile=pult&ver=2014120100 200"));
    File lib5 = new File(home.getCacheDir(), "5-LIB-ICS.so");
    assertTrue(lib5.length() > 0);
    // The stored library version matches the leading number of the file name.
    assertEquals(5, prefs.getLong("actualDllVersion", 0));

    startHome();                                  // the library is there: not fetched again
    assertEquals(PlayerActivity.class.getName(), started(20000).getComponent().getClassName());
    // Still one download across both starts, so the cached file was reused.
    assertEquals(1, count("GET www.tvportal.example/download/android/armeabi/5-LIB-ICS.so 200"));

    server.set("lib_ver", "6");                   // a newer library replaces the older one
    startHome();
    assertEquals(PlayerActivity.class.getName(), started(20000).getComponent().getClassName());
    assertTrue(new File(home.getCacheDir(), "6-LIB-ICS.so").length() > 0);
    // The older library file is deleted once the newer one is stored.
    assertFalse(lib5.exists());
    assertEquals(6, prefs.getLong("actualDllVersion", 0));

    FileLoader cancelled = new FileLoader(home, "Load", "", new File(home.getCacheDir(), "7-LIB-ICS.so").getPath());
    List<String> errors = new ArrayList<>();
    cancelled.addCallback(new FileLoaderCallback() {
      public void successLoad(String filePath) {}
      public void errorLoad(String error) { errors.add(error); }
    });
    cancelled.execute("http://www.tvportal.example/download/android/armeabi/6-LIB-ICS.so");
    cancelled.cancel(true);                       // a cancelled download closes its dialog and says so
    // The error callback arrives through the main looper after the cancel, so the looper runs
    // until exactly one error is reported.
    assertTrue(Host.runMainLooperUntil(() -> errors.size() == 1, 10000));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void newerVersionsOfferTheUpdateSkippableOrForced() throws Exception {
    File apk = File.createTempFile("paromtv", ".apk");
    // The bytes the stub server serves as the update; the install intent's file must hold exactly
    // these.
    Files.write(apk.toPath(), "APK".getBytes());
    System.setProperty("stubserver.apk", apk.getPath());
    server.set("player_ver", "2014120200");       // optional update: Later goes on to the player
    Activity home = startHome();
    // The update prompt appears only after the version answer, so the test waits for its cancel
    // button to exist.
    assertTrue(Host.runMainLooperUntil(() -> home.findViewById(R.id.updateCancel) != null, 10000));
    home.findViewById(R.id.updateCancel).performClick();
    assertEquals(PlayerActivity.class.getName(), started(20000).getComponent().getClassName());

    server.set("install_ver", "2014120200");      // forced update: Exit or install
    Activity forced = startHome();
    assertTrue(Host.runMainLooperUntil(() -> forced.findViewById(R.id.updateOk) != null, 10000));
    // In the forced case the cancel button reads Exit instead.
    assertEquals(forced.getString(R.string.exit), ((Button) forced.findViewById(R.id.updateCancel)).getText().toString());
    forced.findViewById(R.id.updateOk).performClick();
    Intent install = started(10000);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    // Starting the installer also finishes the start screen.
    assertTrue(forced.isFinishing());
  }

  @Test
  public void aBadVersionAnswerOrNoServerShowsTheError() throws Exception {
    server.set("lib_ver", "0");                   // every version must be above 0
    assertShowsError(startHome());
    server.stop();
    server = null;
    // With no server at all, the same error screen appears.
    assertShowsError(startHome());
  }

  private static void assertShowsError(Activity home) throws InterruptedException {
    ViewGroup content = home.findViewById(R.id.updateLayout);
    String error = home.getString(R.string.error_internet_connection);
    // The update area must hold only the error text, and no activity may have been started.
    assertTrue(Host.runMainLooperUntil(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof TextView
        && ((TextView) content.getChildAt(0)).getText().toString().equals(error), 15000));
    assertNull(started(0));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void aCrashLeavesAReportThatTheNextStartSends() throws Exception {
    server.stop();                                // the crash happens while the server can't be reached
    server = null;
    Activity home = startHome();
    // An uncaught throw on a plain thread reaches the default handler that the start installed.
    Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
    crash.start();
    crash.join();
    File[] reports = home.getFilesDir().listFiles((d, name) -> name.endsWith(".stacktrace"));
    assertEquals(1, reports.length);
    // The file name starts with the app version and a dash; the part before the dash is later sent
    // as package_version.
    assertTrue(reports[0].getName().startsWith("2014120100-"));
    List<String> lines = Files.readAllLines(reports[0].toPath());
    // The three header lines are what the sender reads with its three readLine calls before the
    // trace.
    assertEquals(Arrays.asList(Build.VERSION.RELEASE, Build.MODEL, Build.CPU_ABI + " pult"), lines.subList(0, 3));

    server = StubServer.start(new File("."));
    startHome();
    // The next start sends the file in the background and deletes it on a 200 answer, so the test
    // waits for it to vanish.
    assertTrue(Host.runMainLooperUntil(() -> !reports[0].exists(), 15000));
    List<Map<String, Object>> sent = server.records();
    assertEquals(1, sent.size());
    // Exactly one form post reached the report path, with the fields the sender builds.
    assertEquals("/ru/report_android", sent.get(0).get("path"));
    Map<String, String> form = (Map<String, String>) sent.get(0).get("form");
    assertEquals("2014120100", form.get("package_version"));
    assertEquals(Build.CPU_ABI + " pult", form.get("android_cpuabi"));
    assertTrue(form.get("stacktrace").contains("IllegalStateException: boom"));
  }
}
