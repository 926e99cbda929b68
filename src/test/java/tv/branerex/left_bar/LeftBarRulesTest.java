/*
 * Checks two left-bar view models with no screen: the volume controller's clamping, mute and icon
 * level, and the video-size toggles, which keep exactly one choice set and store it in the player
 * session.
 */
package tv.branerex.left_bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.branerex.BranerexApp;

@RunWith(RobolectricTestRunner.class)
public class LeftBarRulesTest {
  @Test
  public void muteRestoresTheLastLevelButAtLeastAFifthAndTheIconFollowsThirds() {
    VolumeControllerViewModel vm = new VolumeControllerViewModel();
    vm.setMaxVolume(15);
    // Pairs of volume and expected icon level with a maximum of 15: 10 and above give 0, 6 to 9
    // give 1, 1 to 5 give 3, and 0 gives 2.
    int[][] levelIcon = {{15, 0}, {10, 0}, {9, 1}, {6, 1}, {5, 3}, {1, 3}, {0, 2}};
    for (int[] c : levelIcon) {
      vm.setVolume(c[0]);
      assertEquals("volume " + c[0], c[1], vm.iconLevel.get());
    }
    // A volume above the maximum is clamped to it.
    vm.setVolume(40);
    assertEquals(15, vm.volume.get());
    vm.setVolume(8);
    vm.toggleMute();
    assertEquals(0, vm.volume.get());
    vm.toggleMute();
    assertEquals(8, vm.volume.get());
    // Unmuting restores the level from before the mute, but never less than a fifth of the
    // maximum: 1 comes back as 3, since 15 / 5 = 3.
    vm.setVolume(1);
    vm.toggleMute();
    vm.toggleMute();
    assertEquals(3, vm.volume.get());
  }

  @Test
  public void videoSizesStayExclusiveWithOneAlwaysSetAndTheChoiceIsStored() {
    // The stored size, 2, decides which toggle starts set: crop.
    BranerexApp.instance.getPlayerSession().setVideoSize(2);
    VideoSizeVm vm = new VideoSizeVm();
    assertTrue(vm.isCrop.get());
    assertEquals(2, vm.sizeMode.get());
    vm.isFull.set(true);
    assertFalse(vm.isCrop.get() || vm.isNormal.get());
    assertEquals(1, vm.sizeMode.get());
    assertEquals(1, BranerexApp.instance.getPlayerSession().getVideoSize());
    // Clearing the only set toggle is undone, so one always stays set.
    vm.isFull.set(false);
    assertTrue(vm.isFull.get());
    vm.isNormal.set(true);
    assertEquals(0, BranerexApp.instance.getPlayerSession().getVideoSize());
    assertEquals(0, new VideoSizeVm().sizeMode.get());
  }
}
