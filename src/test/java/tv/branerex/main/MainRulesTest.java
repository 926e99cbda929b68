/*
 * Tests rules with no screen. It covers the main screen's channel-number entry, the menu's hide
 * timer, and ApkScanner's search of a folder tree for the app's own packages. Timers run by idling
 * Robolectric's main looper for set times, so each deadline is checked to within 100 ms without
 * real waiting.
 */
package tv.branerex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.branerex.util.ApkScanner;

@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
  /**
   * A fresh folder for each test, removed afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static void idle(long ms) {
    // Moves the main looper's clock forward by ms and runs whatever falls due in that time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void channelNumberCapsAt999AndCommitsThreeSecondsAfterTheLastDigitOrOnEnter() {
    ChannelNumberPanelVm vm = new ChannelNumberPanelVm();
    List<Integer> got = new ArrayList<>();
    vm.setListener(got::add);
    // Each digit comes 2.9 s after the last, inside the 3 s timeout, so the three digits join into
    // 127 and the panel stays up.
    for (int d : new int[] {1, 2, 7}) {
      vm.pressDigit(d);
      idle(2900);
    }
    assertEquals(127, vm.channelNumber.get());
    assertTrue(vm.visible.get());
    // A fourth digit would make 1274; the number is capped at 999.
    vm.pressDigit(4);
    assertEquals(999, vm.channelNumber.get());
    // Three seconds after the last digit, the number goes to the listener once, the panel hides
    // and the number resets to 0.
    idle(3000);
    assertEquals(Arrays.asList(999), got);
    assertFalse(vm.visible.get());
    assertEquals(0, vm.channelNumber.get());
    // Enter commits at once, and the pending timeout does not commit a second time
    vm.pressDigit(5);
    vm.finishInput();
    idle(5000);
    assertEquals(Arrays.asList(999, 5), got);
  }

  @Test
  public void menuHides15SecondsAfterTheLastRestartAndNotAfterCancel() {
    MainViewModel vm = new MainViewModel();
    int[] hides = {0};
    vm.setMenuListener(() -> hides[0]++);
    vm.restartHideTimer();
    idle(10000);
    // A restart at 10 s moves the deadline to 25 s: nothing fires in the next 14.9 s, and the hide
    // comes in the 100 ms after.
    vm.restartHideTimer();
    idle(14900);
    assertEquals(0, hides[0]);
    idle(100);
    assertEquals(1, hides[0]);
    vm.restartHideTimer();
    // Cancelling right after a restart means 20 s pass with no further hide.
    vm.cancelHideTimer();
    idle(20000);
    assertEquals(1, hides[0]);
  }

  @Test
  public void apkScannerFindsOnlyOurPackagesInApksBelowTheFolder() throws Exception {
    File sub = tmp.newFolder("app", "deep");
    // The build's packaged archive from target/ is copied two levels below the root, so the search
    // has to go down into subfolders.
    Files.copy(new File("target/app.ap_").toPath(), new File(sub, "ours.apk").toPath());
    // A three-byte file with an .apk name is no valid archive; the scan skips it instead of
    // failing.
    Files.write(new File(sub, "broken.apk").toPath(), new byte[] {1, 2, 3});
    assertEquals(Arrays.asList("tv.branerex"), new ApkScanner().findPackagesIn(tmp.getRoot().getPath()));
    // A folder that does not exist gives an empty list.
    assertTrue(new ApkScanner().findPackagesIn(tmp.getRoot() + "/none").isEmpty());
  }

  @Test
  public void apkScannerLeavesNoApkOpen() throws Exception {
    Files.copy(new File("target/app.ap_").toPath(), new File(tmp.getRoot(), "ours.apk").toPath());
    // A second file next to the real one; it yields no package, but the scan opens it and must
    // close it too.
    Files.write(new File(tmp.getRoot(), "empty.apk").toPath(), new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    assertEquals(Arrays.asList("tv.branerex"), new ApkScanner().findPackagesIn(tmp.getRoot().getPath()));
    // The canonical path, since /proc links give resolved paths and the temporary root may lie
    // behind a symbolic link.
    String folder = tmp.getRoot().getCanonicalPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {   // what the process holds open
      // Every descriptor's link target must lie outside the folder, so each archive the scan
      // opened is closed; links that cannot be read are ignored. This needs a system with /proc.
      assertTrue(fds.noneMatch(fd -> { try { return Files.readSymbolicLink(fd).startsWith(folder); } catch (IOException e) { return false; } }));
    }
  }
}
