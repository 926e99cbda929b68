/*
 * End-to-end Robolectric tests of the playlist column on MainActivity, with channel data served
 * over HTTP by a stub server started once for the class. Before each test the activity is built,
 * the test waits for the repository to make channel 12 current, presses Enter to open the menu,
 * and waits for focused rows. Tests then drive rows by focus, clicks and key presses. They check
 * row texts, the playing mark, repository ids, favourites and the watch-statistics requests the
 * server recorded. The rows, text and playing helpers read the RecyclerView's child views, so they
 * see only rows that are laid out.
 */
package tv.branerex.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamActivity;
import tv.branerex.dialog.FavoriteDialog;
import tv.branerex.host.Host;
import tv.branerex.main.MainActivity;
import tv.branerex.playlist2.ChannelRepository;

/** The playlist column of the main screen, filled from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {
  private static StubServer server;
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private PlaylistFragment fragment;
  private RecyclerView list;
  private ChannelRepository repo;

  @BeforeClass public static void startServer() throws Exception { server = StubServer.start(new File(".")); }
  @AfterClass public static void stopServer() { server.stop(); }

  @Before
  public void startMainScreen() throws Exception {
    // Records persist across tests on the shared server; clearing them keeps watched() from
    // matching statistics sent during an earlier test.
    server.clearRecords();
    activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
    fragment = (PlaylistFragment) activity.getSupportFragmentManager().findFragmentByTag("playlist_menu");
    list = (RecyclerView) fragment.getView();
    repo = BranerexApp.instance.getAppState();
    // runMainLooperUntil returns whether the condition held within the 20000 ms limit, hence the
    // assertTrue around it.
    assertTrue(Host.runMainLooperUntil(() -> repo.getCurrentChannelId() == 12, 20000));
    Host.press(activity, KeyEvent.KEYCODE_ENTER);   // opens the menu, the playing row focused
    assertTrue(Host.runMainLooperUntil(() -> list.getChildCount() > 4 && list.hasFocus(), 20000));
  }

  private static String text(View view) {
    // Gathers the text of every TextView under the view, depth first, joined with " | ". An empty
    // text adds neither text nor separator, so a row of number-and-name and programme reads "1.
    // Name | Programme".
    if (view instanceof TextView) return ((TextView) view).getText().toString();
    StringBuilder s = new StringBuilder();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      String t = text(((ViewGroup) view).getChildAt(i));
      s.append(s.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
    }
    return s.toString();
  }

  private List<String> rows() {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
    return rows;
  }

  private boolean playing(int row) {   // the mark at the row's left edge
    // Takes the row's first child to be the playing mark and checks only its visibility.
    return ((ViewGroup) list.getChildAt(row)).getChildAt(0).getVisibility() == View.VISIBLE;
  }

  /** The watch statistics request the stub server received for this channel name and state, or null. */
  private Map<?, ?> watched(String name, String state) {
    // Picks the first recorded /custom_channel request whose query has this name and state. The
    // tests below expect state "0" on starting a channel, "1" after a minute of watching and "2"
    // on leaving the channel or the screen.
    return server.records().stream().filter(r -> r.get("path").equals("/custom_channel")).map(r -> (Map<?, ?>) r.get("query"))
        .filter(q -> name.equals(q.get("name")) && state.equals(q.get("state"))).findFirst().orElse(null);
  }

  @Test
  public void serverChannelsShowAsRowsAndEnterOnARowSwitchesChannelWithWatchStatistics() throws Exception {
    List<String> rows = rows();
    // rows.toString() as the message shows every row's text when the first row does not match.
    assertTrue(rows.toString(), rows.get(0).startsWith("1. Новости 24 | "));   // "N. Name" and the current programme
    assertTrue(rows.get(1).startsWith("2. Спорт Плюс | ") && rows.get(3).startsWith("4. Мульт | "));
    assertTrue(list.getChildAt(0).hasFocus());                                  // the playing one is focused
    assertEquals(List.of(true, false), List.of(playing(0), playing(1)));
    assertTrue(Host.runMainLooperUntil(() -> watched("Новости 24", "0") != null, 20000));

    list.getChildAt(1).requestFocus();   // DPAD_DOWN: focus moves in ViewRootImpl, which the host does not run
    // Moving focus alone is expected to update the repository's focused id, before any Enter.
    assertEquals(15, repo.getFocusedChannelId());
    Host.press(activity, KeyEvent.KEYCODE_ENTER);
    assertEquals(15, repo.getCurrentChannelId());
    assertEquals(15, BranerexApp.instance.getPlayerSession().getLastChannelId());   // kept for the next start
    // The mark moves asynchronously, so the check polls the looper instead of asserting at once.
    assertTrue(Host.runMainLooperUntil(() -> !playing(0) && playing(1), 5000));   // the mark follows
    // One switch is expected to report both the channel left (state 2) and the channel started
    // (state 0).
    assertTrue(Host.runMainLooperUntil(() -> watched("Новости 24", "2") != null && watched("Спорт Плюс", "0") != null, 20000));

    // a clicked row plays too; a typed number finds its channel, an unknown number changes nothing
    list.getChildAt(2).performClick();
    assertEquals(21, repo.getCurrentChannelId());
    // Digit 5 then Enter picks channel number 5, expected to be id 41. Numbers differ from ids:
    // row 1 is id 12 and row 2 is id 15.
    Host.press(activity, KeyEvent.KEYCODE_5);
    Host.press(activity, KeyEvent.KEYCODE_ENTER);
    assertEquals(41, repo.getCurrentChannelId());
    // A number with no channel gives false and leaves the current channel as it was.
    assertFalse(fragment.handleKeyPress(10));
    assertEquals(41, repo.getCurrentChannelId());
    assertTrue(Host.runMainLooperUntil(() -> watched("Погода", "0") != null, 20000));
    // Lets a minute pass on the main looper's clock, after which the state 1 request is expected.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertTrue(Host.runMainLooperUntil(() -> watched("Погода", "1") != null, 20000));
    Map<?, ?> query = watched("Погода", "1");
    assertEquals("41", query.get("channel_id"));
    assertEquals(BranerexApp.instance.getPlayerSession().getUserId(), query.get("user"));
    controller.pause();   // leaving the screen stops the watching
    assertTrue(Host.runMainLooperUntil(() -> watched("Погода", "2") != null, 20000));
  }

  @Test
  public void addFavouriteRowOpensTheFavouritesDialogWhoseStarsFormGroup777() throws Exception {
    // Group 777 is the favourites group; with no favourite ids stored, its list holds only the add
    // row.
    repo.setSelectedGroupId(777);
    assertTrue(Host.runMainLooperUntil(() -> list.getChildCount() == 1, 5000));   // no favourites yet: the add row
    list.getChildAt(0).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof FavoriteDialog && dialog.isShowing());
    RecyclerView channels = find(dialog.getWindow().getDecorView(), RecyclerView.class);
    assertTrue(Host.runMainLooperUntil(() -> channels.getChildCount() > 2, 5000));
    View sport = channels.getChildAt(1);
    assertEquals("Спорт Плюс", text(sport));
    // The star is the row's third child; its drawable is identified by the resource id it was
    // created from.
    ImageView star = (ImageView) ((ViewGroup) sport).getChildAt(2);
    assertEquals(R.drawable.ic_star_border, shadowOf(star.getDrawable()).getCreatedFromResId());

    // Each click toggles the star. The first adds id 15 to the stored favourites and to group
    // 777's rows; the second removes it again.
    sport.performClick();
    assertTrue(Host.runMainLooperUntil(() -> list.getChildCount() == 2, 5000));
    assertEquals(R.drawable.ic_star_active, shadowOf(star.getDrawable()).getCreatedFromResId());
    // The row keeps the channel's own number 2 from the full list, not its position within the
    // favourites group.
    assertTrue(text(list.getChildAt(0)).startsWith("2. Спорт Плюс | "));
    assertEquals(List.of(15), new ArrayList<>(BranerexApp.instance.getPlayerSession().getFavoriteIds()));

    sport.performClick();
    assertTrue(Host.runMainLooperUntil(() -> list.getChildCount() == 1, 5000));
    assertEquals(R.drawable.ic_star_border, shadowOf(star.getDrawable()).getCreatedFromResId());
    assertTrue(BranerexApp.instance.getPlayerSession().getFavoriteIds().isEmpty());
    dialog.findViewById(R.id.close_image).performClick();
    assertFalse(dialog.isShowing());
  }

  private static <T> T find(View view, Class<T> type) {
    // Depth-first search from the given view, the view itself included; returns the first view of
    // that type, or null.
    if (type.isInstance(view)) return type.cast(view);
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void addCustomRowOpensTheCustomChannelsScreen() throws Exception {
    // Group 888 holds custom channels; with none, its only row is the add row, whose click is
    // expected to lead to CustomStreamActivity.
    repo.setSelectedGroupId(888);
    assertTrue(Host.runMainLooperUntil(() -> list.getChildCount() == 1, 5000));
    list.getChildAt(0).performClick();
    assertTrue(Host.follow(activity) instanceof CustomStreamActivity);
  }
}
