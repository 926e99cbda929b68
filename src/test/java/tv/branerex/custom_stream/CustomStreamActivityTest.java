/*
 * Drives the custom-channel screen under Robolectric. Channels are seeded into the shared app
 * repository and the activity is started through Host. The tests then check its list, dialogs,
 * remote keys and file import, both on screen and by reading the stored channels back through a
 * fresh ChannelRepository. Each test calls open first: it sets the screen and binding the other
 * helpers read, and waits until the list shows one row per seeded channel.
 */
package tv.branerex.custom_stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.channel.model.Channel;
import tv.branerex.databinding.CustomStreamAddBinding;
import tv.branerex.databinding.CustomStreamBinding;
import tv.branerex.databinding.CustomStreamEditBindingBase;
import tv.branerex.databinding.CustomStreamItemBinding;
import tv.branerex.host.Host;
import tv.branerex.playlist2.ChannelRepository;

@RunWith(RobolectricTestRunner.class)
public class CustomStreamActivityTest {
  private final ChannelRepository repo = BranerexApp.instance.getAppState();  // the playlist made it first
  private Activity screen;
  private CustomStreamBinding b;

  private void open(String... stored) throws Exception {
    for (String name : stored) repo.addChannel(CustomStreamVm.createChannel(name, "http://example.org/" + name));
    screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), CustomStreamActivity.class));
    // The screen's binding is found through menuFab, a view inside its layout.
    b = DataBindingUtil.findBinding(screen.findViewById(R.id.menuFab));
    // Waits for one row per seeded name, or for an empty list when none were given.
    rows(stored.length);
  }

  /** The list's "N. name" rows once it shows n of them. */
  private List<String> rows(int n) throws Exception {
    // Fails the test unless the list reaches n children within 5 s of real time.
    assertTrue(Host.runMainLooperUntil(() -> b.recyclerView.getChildCount() == n, 5000));
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < n; i++) texts.add(row(i).nameText.getText().toString());
    return texts;
  }

  private static void settle() throws Exception {
    // The condition never holds, so this only runs the main looper for 100 ms, letting posted work
    // such as showing a dialog finish.
    Host.runMainLooperUntil(() -> false, 100);
  }

  private View focus() {
    return screen.getWindow().getDecorView().findFocus();
  }

  private CustomStreamItemBinding row(int i) {
    return DataBindingUtil.getBinding(b.recyclerView.getChildAt(i));
  }

  /** The custom channels as the next start reads them from Room. */
  private List<String> stored() throws Exception {
    ChannelRepository next = new ChannelRepository();
    // Gives the new repository 300 ms of looper time to load before its channels are read.
    Host.runMainLooperUntil(() -> false, 300);
    List<String> names = new ArrayList<>();
    // Each channel is reported as its name plus the URL of the stream picked for bitrate 500.
    for (Channel c : next.getCustomChannels()) names.add(c.getName() + " " + c.getClosestStream(500).getUrl());
    return names;
  }

  @Test
  public void addedChannelIsStoredListedAndInTheCustomGroup() throws Exception {
    open();
    b.addChannelButton.performClick();
    settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    CustomStreamAddBinding form = DataBindingUtil.findBinding(dialog.findViewById(R.id.newChannelTitle));
    form.titleInput.setText("Мой");
    // An ftp link is refused with a toast, and the dialog stays open for another try.
    form.linkInput.setText("ftp://example.org/my.m3u8");
    form.saveButton.performClick();
    assertEquals("Поле 'URL канала' должно начинатся с http://, https:// или rtmp://!", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    // The space inside the link is gone in the stored URL checked below.
    form.linkInput.setText("https://example.org/my .m3u8");
    form.saveButton.performClick();
    assertFalse(dialog.isShowing());
    // The first custom channel gets number 100 and is put in group 888.
    assertEquals(List.of("100. Мой"), rows(1));
    assertEquals("Мой", repo.getChannelsInGroup(888).get(0).getName());
    assertEquals(List.of("Мой https://example.org/my.m3u8"), stored());
  }

  @Test
  public void tappedRowIsEditedAndStored() throws Exception {
    open("Мой");
    // A plain tap on a row opens the edit dialog filled with that row's title.
    row(0).getRoot().performClick();
    settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    CustomStreamEditBindingBase form = DataBindingUtil.findBinding(dialog.findViewById(R.id.textView14));
    assertEquals("Мой", form.titleInput.getText().toString());
    form.titleInput.setText("Свой");
    form.urlInput.setText("rtmp://example.org/live");
    form.submitButton.performClick();
    assertFalse(dialog.isShowing());
    settle();
    assertEquals(List.of("100. Свой"), rows(1));
    assertEquals(List.of("Свой rtmp://example.org/live"), stored());
  }

  @Test
  public void selectedRowsAreDeletedAndBackLeavesSelectionFirst() throws Exception {
    open("A", "B", "C");
    assertEquals(View.GONE, b.imageView.getVisibility());
    row(0).getRoot().performLongClick();  // selection mode, A checked
    settle();
    // Selection mode shows the check box on every row, not only on the pressed one.
    assertEquals(View.VISIBLE, row(2).selectionBox.getVisibility());
    assertTrue(row(0).selectionBox.isChecked());
    screen.onBackPressed();
    settle();
    // Back first leaves selection mode, hiding the select-all icon and the boxes, and keeps the
    // activity open.
    assertEquals(View.GONE, b.imageView.getVisibility());
    assertFalse(screen.isFinishing());
    assertEquals(View.GONE, row(0).selectionBox.getVisibility());
    row(0).getRoot().performLongClick();
    b.imageView.performClick();         // select all
    settle();
    assertTrue(row(2).selectionBox.isChecked());
    row(1).getRoot().performClick();    // a tap in selection mode unselects B
    b.imageView2.performClick();        // delete selected
    // Once A and C are deleted, B is the only row left and still shows number 101.
    assertEquals(List.of("101. B"), rows(1));
    assertEquals(List.of("B http://example.org/B"), stored());
    screen.onBackPressed();
    // With selection mode already left, back finishes the activity.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void pickedM3uFileAddsItsChannels() throws Exception {
    File m3u = File.createTempFile("list", ".m3u");
    // Three entries; only News and Live are imported, without the udp one, and they are numbered
    // after the channel already stored.
    Files.writeString(m3u.toPath(), "#EXTM3U\n#EXTINF:-1,News\nhttp://example.org/news.m3u8\n"
        + "#EXTINF:-1 tvg-id=\"x\",Live\nrtmp://example.org/live\n#EXTINF:-1,Gone\nudp://239.0.0.1:1234\n");
    open("Мой");
    b.addFileButton.performClick();
    // The add-file button asks for a document with ACTION_GET_CONTENT; the test answers as the
    // picker would, with the temp file's URI.
    Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(m3u)));
    assertEquals(List.of("100. Мой", "101. News", "102. Live"), rows(3));
    assertEquals("Channels added: 2", ShadowToast.getTextOfLatestToast());
    assertEquals(List.of("Мой http://example.org/Мой", "News http://example.org/news.m3u8", "Live rtmp://example.org/live"), stored());

    File big = File.createTempFile("big", ".m3u");  // too large to import: its error is the last word
    big.deleteOnExit();
    // 52 << 20 bytes is 52 MiB, the size the toast reports.
    try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(52 << 20); }
    b.addFileButton.performClick();
    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
    assertTrue(Host.runMainLooperUntil(() -> "Is to big file 52".equals(ShadowToast.getTextOfLatestToast()), 5000));
    settle();
    assertEquals("Is to big file 52", ShadowToast.getTextOfLatestToast());
    // The refused file adds nothing: the three earlier rows remain.
    assertEquals(3, rows(3).size());
  }

  @Test
  public void remoteKeysReachTheButtonsBesideAFullListAndTheSelectionIcons() throws Exception {
    String[] names = new String[11];  // more rows than the screen shows
    for (int i = 0; i < names.length; i++) names[i] = "K" + i;
    open(names);
    settle();
    // From the list, right moves focus into the menu button's children.
    Host.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
    assertSame(b.menuFab, focus().getParent());
    Host.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
    settle();
    assertTrue(b.menuFab.isOpened());
    // With the menu open, the first up reaches the add-file button and the second the add-channel
    // button, whose form dialog center opens.
    Host.press(screen, KeyEvent.KEYCODE_DPAD_UP);
    assertSame(b.addFileButton, focus());
    Host.press(screen, KeyEvent.KEYCODE_DPAD_UP);
    Host.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
    settle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing() && dialog.findViewById(R.id.newChannelTitle) != null);
    // Host sends the key to the showing dialog, which closes on back.
    Host.press(screen, KeyEvent.KEYCODE_BACK);
    assertFalse(dialog.isShowing());
    Host.hold(screen, KeyEvent.KEYCODE_DPAD_CENTER, 1000);  // a long press selects the focused row
    settle();
    Host.press(screen, KeyEvent.KEYCODE_DPAD_UP);
    // Up from the selected row reaches the select-all icon, and right from there the delete icon.
    assertSame(b.imageView, focus());
    Host.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);      // select all
    Host.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
    Host.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);      // delete selected
    assertTrue(Host.runMainLooperUntil(() -> b.recyclerView.getChildCount() == 0, 5000));
    // All eleven channels are removed from storage too.
    assertEquals(List.of(), stored());
  }
}
