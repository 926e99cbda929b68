/*
 * Tests UpdateActivity, which downloads the app's APK from the stub server, checks its signature
 * and hands it to the installer. Each test opens the screen and waits in outcome() for a finished
 * or failed DownloadProgress sent as a local broadcast. It then reads the message the screen shows
 * through its data binding. The stubserver.apk system property picks the file the server serves,
 * and the @After hook clears it so the next test gets the build's APK again.
 */
package tv.branerex.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.databinding.DataBindingUtil;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;
import tv.branerex.R;
import tv.branerex.databinding.UpdateBinding;
import tv.branerex.host.Host;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
  private static final String APK_GET = "GET www.media-portal.example/download/android/branerex.apk ";
  private static StubServer server;
  private File saved;
  private Activity screen;
  private UpdateBinding b;
  private final List<DownloadProgress> reports = new ArrayList<>();

  @BeforeClass public static void startServer() throws Exception { server = StubServer.start(new File(".")); }
  @AfterClass public static void stopServer() { server.stop(); }

  @Before public void device() throws Exception {
    Host.allowUpdates();
    // The file the download is expected to be saved to; it is compared with the build's APK or
    // checked to be deleted.
    saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "paromtv.apk");
    // Collects every DownloadProgress the download broadcasts, in arrival order.
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) { reports.add(intent.getParcelableExtra("download")); }
    }, new IntentFilter("message_progress"));
  }

  @After public void serveTheBuildsApk() { System.clearProperty("stubserver.apk"); }

  private void open() throws Exception {
    screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class));
    // findBinding on any view of the inflated layout returns that layout's UpdateBinding;
    // imageView11 is only the entry point.
    b = DataBindingUtil.findBinding(screen.findViewById(R.id.imageView11));
  }

  private long downloads() {
    // Counts APK downloads whatever their status, since APK_GET stops before the status.
    return server.requests().stream().filter(r -> r.startsWith(APK_GET)).count();
  }

  /** Runs until DownloadService's n-th last report (finished or error) and the screen's answer to it; returns the error shown. */
  private String outcome(int n) throws Exception {
    assertTrue(Host.runMainLooperUntil(() -> reports.stream().filter(p -> p.isFinished() || p.hasError()).count() == n, 20000));
    // A condition that never holds just runs the looper for 100 ms, so the screen handles the
    // final report before its message is read.
    Host.runMainLooperUntil(() -> false, 100);
    return b.messageText.getText().toString();
  }

  @Test
  public void downloadedUpdateSignedLikeTheAppGoesToTheInstaller() throws Exception {
    open();
    assertEquals("", outcome(1));
    assertTrue(server.requests().contains(APK_GET + "200"));
    // A first report below 100 shows that progress is sent during the download, not only at its
    // end.
    assertTrue(reports.get(0).getProgress() < 100);  // reported on the way
    assertEquals(100, b.progressBar.getProgress());
    assertEquals("Файл загружен", b.titleText.getText().toString());
    assertArrayEquals(Files.readAllBytes(new File("target/branerex.apk").toPath()), Files.readAllBytes(saved.toPath()));
    Intent install = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    // The installer gets a content URI of the saved file from the app's provider, together with
    // read permission, rather than a file path.
    assertEquals("content://tv.branerex.provider/downloads/paromtv.apk", install.getData().toString());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    assertTrue(screen.isFinishing());
  }

  @Test
  public void updateNotSignedLikeTheAppIsDeletedAndNotInstalled() throws Exception {
    // The server serves this file in place of the build's APK; the check is expected to reject it.
    System.setProperty("stubserver.apk", "target/app.ap_");  // unsigned
    open();
    assertEquals("Ошибка проверки файла обновления", outcome(1));
    // Downloads so far, so that the retry can be shown to fetch the file again.
    long downloads = downloads();
    assertEquals(View.VISIBLE, b.actionButton.getVisibility());
    assertEquals(View.VISIBLE, b.cancelButton.getVisibility());
    assertFalse(saved.exists());
    // retry: signed, but by another key than the installed app's
    System.clearProperty("stubserver.apk");
    // Replaces the installed package's signatures, so a properly signed APK no longer matches the
    // app.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("tv.branerex").signatures =
        new Signature[] {new Signature("3082")};
    // The action button is expected to retry the download.
    b.actionButton.performClick();
    assertEquals("Ошибка проверки файла обновления", outcome(2));
    assertEquals(downloads + 1, downloads());
    assertFalse(saved.exists());
    assertFalse(screen.isFinishing());
    // No activity was started, so the rejected file never reached the installer.
    assertNull(shadowOf(screen).getNextStartedActivity());
  }

  @Test
  public void failedDownloadShowsItsErrorAndCancelOpensTheUpdatePage() throws Exception {
    // A path with no file makes the server answer 404, which the screen is expected to show in its
    // message.
    System.setProperty("stubserver.apk", "target/missing.apk");
    open();
    assertEquals("Ошибка загрузки обновления: 404", outcome(1));
    assertEquals(View.VISIBLE, b.cancelButton.getVisibility());
    // Cancel after a failure is expected to open the update page with ACTION_VIEW and close the
    // screen.
    b.cancelButton.performClick();
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("https://www.tvupdates.example/android", page.getDataString());
    assertTrue(screen.isFinishing());
  }
}
