/*
 * Drives the left bar of a running main screen with clicks and remote keys, and checks the effects
 * outside the bar. These include the music stream volume, the player's resize mode, the selected
 * group and filtered playlist, the dialogs and activities opened, and values stored in the player
 * session. Before each test a stub server starts from the working directory, the main activity
 * starts through Host, the greeting is closed and the menu opened. The helpers then run the main
 * looper for a set time after each action, so animations and bindings settle before anything is
 * read.
 */
package tv.branerex.left_bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamActivity;
import tv.branerex.dialog.AboutDialog;
import tv.branerex.dialog.ConfigureDialog;
import tv.branerex.dialog.FavoriteDialog;
import tv.branerex.dialog.SendMessageDialog;
import tv.branerex.host.Host;

/** The left bar's jobs on the main screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LeftBarTest {
  private StubServer server;
  private FragmentActivity main;
  /**
   * The application's player session, where the left bar stores quality, video size, last group
   * and player type.
   */
  private final PlayerSession session = BranerexApp.instance.getPlayerSession();

  @Before
  public void openMenu() throws Exception {
    server = StubServer.start(new File("."));
    main = (FragmentActivity) Host.start(new Intent().setClassName("tv.branerex", "tv.branerex.main.MainActivity"));
    // A condition that is never met makes this a fixed 1500 ms run of the main looper, the time
    // given for the playlist to arrive.
    Host.runMainLooperUntil(() -> false, 1500);   // the playlist loads
    Host.press(main, KeyEvent.KEYCODE_BACK);      // the greeting closes
    Host.press(main, KeyEvent.KEYCODE_ENTER);     // the menu opens
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private void tap(View view) throws InterruptedException {
    view.performClick();
    // 400 ms gives the 300 ms slide some margin, so shown() sees the panel's final state.
    Host.runMainLooperUntil(() -> false, 400);   // panels slide for 300 ms
  }

  private void tap(int id) throws InterruptedException {
    tap(main.findViewById(id));
  }

  private boolean shown(int idInPanel) {
    // The panel is the view's parent; it counts as shown only when visible and fully opaque, so a
    // panel mid-slide or faded out counts as hidden.
    View panel = (View) main.findViewById(idInPanel).getParent();
    return panel.getVisibility() == View.VISIBLE && panel.getAlpha() == 1f;
  }

  /**
   * Collects the text of every TextView under v, depth first in child order with v itself first;
   * it is used to read grid items and playlist rows.
   */
  private static List<String> texts(View v, List<String> out) {
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /**
   * Presses each key in turn and waits 400 ms after each, so focus moves and panels finish
   * sliding, then returns the focused view, or null if none has focus.
   */
  private View keys(int... codes) throws InterruptedException {
    for (int code : codes) {
      Host.press(main, code);
      Host.runMainLooperUntil(() -> false, 400);
    }
    return main.getWindow().getDecorView().findFocus();
  }

  @Test
  public void remoteKeysMoveBetweenTheTogglesAndTheirPanels() throws Exception {
    final int left = KeyEvent.KEYCODE_DPAD_LEFT, right = KeyEvent.KEYCODE_DPAD_RIGHT, down = KeyEvent.KEYCODE_DPAD_DOWN;
    // From the menu's first focus, LEFT lands on exitToggle, whose panel holds the volume bar and
    // icon.
    assertEquals(R.id.exitToggle, keys(left).getId());
    keys(KeyEvent.KEYCODE_ENTER);
    assertTrue(shown(R.id.volumeSeekBar));
    assertEquals(R.id.volumeIcon, keys(right).getId());
    // The first RIGHT moves focus onto the bar and the second raises it by one step, so the music
    // stream reads 1.
    assertEquals(R.id.volumeSeekBar, keys(right, right).getId());
    assertEquals(1, main.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    assertEquals(R.id.exitToggle, keys(left, left).getId());   // the bar down to 0, then out
    // Two DOWNs go from exitToggle to homeToggle, whose panel is the group grid.
    assertEquals(R.id.homeToggle, keys(down, down).getId());
    assertFalse(shown(R.id.volumeSeekBar));   // focusing another toggle closes the open panel
    keys(KeyEvent.KEYCODE_ENTER);
    RecyclerView grid = main.findViewById(R.id.groupList);
    // RIGHT from an open toggle enters its panel at the grid's first child.
    assertEquals(grid.getChildAt(0), keys(right));
    assertEquals(R.id.homeToggle, keys(left).getId());   // the grid's left edge leads back
    // DOWN from the first item reaches child 3, the start of the next row of three.
    View item = keys(right, down);
    assertEquals(grid.getChildAt(3), item);
    // The item's first text is its group name, which is matched below against the group whose id
    // the app state now holds as selected.
    String name = texts(item, new ArrayList<>()).get(0);
    keys(KeyEvent.KEYCODE_ENTER);
    int group = BranerexApp.instance.getAppState().getSelectedGroupId();
    assertTrue(BranerexApp.instance.getAppState().getGroups().stream().anyMatch(g -> g.getId() == group && g.getName().equals(name)));
    assertFalse(shown(R.id.groupList));
    // the focus goes to the group's first row (the current channel is not in it), not to the video
    assertEquals("3. Кино Хит", texts(main.getWindow().getDecorView().findFocus(), new ArrayList<>()).get(0));
    // the favourites group: its only row adds a favourite, and ENTER there opens the favourites
    assertEquals(R.id.exitToggle, keys(left).getId());
    // From exitToggle: two DOWNs reach homeToggle, ENTER opens the grid, RIGHT enters it, then
    // DOWN and two RIGHTs reach the item whose group id is 777, and ENTER selects it.
    keys(down, down, KeyEvent.KEYCODE_ENTER, right, down, right, right, KeyEvent.KEYCODE_ENTER);
    assertEquals(777, BranerexApp.instance.getAppState().getSelectedGroupId());
    keys(KeyEvent.KEYCODE_ENTER);
    assertTrue(ShadowDialog.getLatestDialog() instanceof FavoriteDialog);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void volumeBarSetsTheMusicStreamTheIconMutesAndSystemChangesComeBack() throws Exception {
    tap(R.id.exitToggle);
    assertTrue(shown(R.id.volumeSeekBar));
    AudioManager audio = main.getSystemService(AudioManager.class);
    SeekBar bar = main.findViewById(R.id.volumeSeekBar);
    // Progress set from code goes through the same binding as a drag and reaches the music stream.
    bar.setProgress(12);
    Host.runMainLooperUntil(() -> false, 100);   // bindings apply on the next frame
    assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    ImageView icon = main.findViewById(R.id.volumeIcon);
    // getCreatedFromResId tells which drawable resource the icon currently shows.
    assertEquals(R.drawable.icon_volume, shadowOf(icon.getDrawable()).getCreatedFromResId());
    // The first tap mutes to 0 and the second brings back the 12 from before the mute.
    tap(icon);
    assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    assertEquals(R.drawable.icon_volume_mute, shadowOf(icon.getDrawable()).getCreatedFromResId());
    tap(icon);
    assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);   // the system's own volume keys
    // After the volume is changed outside the app, this broadcast makes the bar and icon follow
    // the new level of 7.
    main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
    Host.runMainLooperUntil(() -> false, 100);
    assertEquals(7, bar.getProgress());
    assertEquals(R.drawable.icon_volume_evarage, shadowOf(icon.getDrawable()).getCreatedFromResId());
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);   // the system muting on the MUTE key
    // After the MUTE key the bar shows the stream's level again, here 2.
    Host.press(main, KeyEvent.KEYCODE_MUTE);
    Host.runMainLooperUntil(() -> false, 100);
    assertEquals(2, bar.getProgress());
  }

  @Test
  public void pictureSizeReachesThePlayerAndIsStored() throws Exception {
    tap(R.id.updatesToggle);
    assertTrue(shown(R.id.fitToggle));
    // The player fragment's view; its resizeMode field is read by reflection to see what reached
    // the player.
    View video = main.getSupportFragmentManager().findFragmentById(R.id.videoView).getView();
    tap(R.id.fitToggle);
    assertEquals(1, session.getVideoSize());
    assertEquals(1, (int) ReflectionHelpers.getField(video, "resizeMode"));
    tap(R.id.normalToggle);   // the middle toggle: crop
    assertEquals(2, session.getVideoSize());
    assertEquals(2, (int) ReflectionHelpers.getField(video, "resizeMode"));
  }

  @Test
  public void aGroupChoiceFiltersThePlaylistAndIsSaved() throws Exception {
    tap(R.id.homeToggle);
    RecyclerView grid = main.findViewById(R.id.groupList);
    assertTrue(shown(R.id.groupList));
    List<String> names = texts(grid, new ArrayList<>());
    assertEquals(7, names.size());   // All, Favourites, My channels and the server's four groups
    assertTrue(names.containsAll(List.of("Новости", "Спорт", "Кино", "Детям")));
    // Only laid-out children can be tapped; all seven are, as the count above shows.
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (texts(grid.getChildAt(i), new ArrayList<>()).contains("Кино")) tap(grid.getChildAt(i));
    }
    // The chosen group's id, 3, becomes the selected group in the app state and the last group in
    // the session.
    assertEquals(3, BranerexApp.instance.getAppState().getSelectedGroupId());
    assertEquals(3, session.getLastGroupId());
    assertFalse(shown(R.id.groupList));
    List<String> rows = texts(main.findViewById(R.id.playlist), new ArrayList<>());
    // Rows of the chosen group remain and those of other groups are gone.
    assertTrue(rows.toString(), rows.containsAll(List.of("3. Кино Хит", "4. Мульт", "8. Закрытый")));
    assertFalse(rows.toString(), rows.contains("1. Новости 24"));
  }

  @Test
  public void theConfigurePanelOpensTheDialogsAndTheChannelsScreen() throws Exception {
    tap(R.id.settingsToggle);
    // fourthText lies in the settings panel, so its panel being shown proves the toggle opened it.
    assertTrue(shown(R.id.fourthText));
    tap(R.id.fourthText);
    assertTrue(ShadowDialog.getLatestDialog() instanceof ConfigureDialog);
    // Each item closes the panel when it opens its dialog, so the toggle is tapped again before
    // the next item.
    ShadowDialog.getLatestDialog().dismiss();
    tap(R.id.settingsToggle);
    tap(R.id.secondText);
    assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
    assertFalse(shown(R.id.fourthText));
    ShadowDialog.getLatestDialog().dismiss();
    tap(R.id.settingsToggle);
    tap(R.id.firstText);
    assertTrue(ShadowDialog.getLatestDialog() instanceof SendMessageDialog);
    ShadowDialog.getLatestDialog().dismiss();
    tap(R.id.settingsToggle);
    tap(R.id.thirdText);
    // The channels screen opens as an activity, not a dialog; the shadow records the intent that
    // started it.
    assertEquals(CustomStreamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void menusCloseOnAnInfoPanelTapAndOnBack() throws Exception {
    tap(R.id.exitToggle);
    // A tap on the info panel closes the open left-bar panel.
    tap(main.getSupportFragmentManager().findFragmentById(R.id.channel_info).getView());
    assertFalse(shown(R.id.volumeSeekBar));
    tap(R.id.updatesToggle);
    // BACK closes an open panel; the 400 ms wait covers its slide.
    Host.press(main, KeyEvent.KEYCODE_BACK);
    Host.runMainLooperUntil(() -> false, 400);
    assertFalse(shown(R.id.fitToggle));
  }

  @Test
  public void settingsDialogStoresQualityPlayerTypeAndSizes() throws Exception {
    tap(R.id.settingsToggle);
    tap(R.id.fourthText);
    Dialog settings = ShadowDialog.getLatestDialog();
    // Each radio button stores its quality at once, and checking one unchecks the other.
    tap(settings.findViewById(R.id.quality500));
    assertEquals(500, session.getQuality());
    tap(settings.findViewById(R.id.quality1000));
    assertEquals(1000, session.getQuality());
    assertFalse(((android.widget.RadioButton) settings.findViewById(R.id.quality500)).isChecked());
    tap(settings.findViewById(R.id.setting_exoPlayer));
    // Choosing the player type stores 3 at once and opens a restart question; its negative button
    // leaves the settings dialog open.
    assertEquals(3, session.getPlayerType());
    AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(restart.isShowing());
    restart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertTrue(settings.isShowing());
    TextView text = settings.findViewById(R.id.textSizeText);
    // One step up on the text size shows "110 %" and stores 110; one step down on the menu size
    // stores 90.
    tap(settings.findViewById(R.id.textSizeAdd));
    assertEquals("110 %", text.getText().toString());
    assertEquals(110, BranerexApp.instance.getInterfaceSizeSettings().textSize.get());
    tap(settings.findViewById(R.id.menuSizeMinus));
    assertEquals(90, BranerexApp.instance.getInterfaceSizeSettings().getMenuSize());
  }
}
