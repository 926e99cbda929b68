/*
 * Runs the playlist loading path against the stub server: a PlaylistUpdater fetches
 * playerdata.json and fills the app's ChannelRepository, and the Seen observer counts onLoaded and
 * onDataChanged calls. One test follows a stored favourite into group 777 and a custom channel in
 * group 888 through a stop-and-start reload. It then checks a rejected newer-version answer and
 * finally reads the custom channel back through a fresh ChannelRepository.
 */
package tv.branerex.playlist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Stream;
import tv.branerex.host.Host;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)  // the JDK's TLS serves the stub server in this JVM; Conscrypt breaks it
public class PlaylistDataTest {
  private static StubServer server;

  @BeforeClass public static void startServer() throws Exception { server = StubServer.start(new File(".")); }
  @AfterClass public static void stopServer() { server.stop(); }

  /** Counts what a ChannelRepository tells its observers. */
  static class Seen implements ChannelRepository.ChannelObserver {
    /**
     * loaded counts finished loads and changed counts data changes; the other callbacks are
     * ignored.
     */
    int loaded, changed;
    public void onLoaded() { loaded++; }
    public void onDataChanged() { changed++; }
    public void onCurrentChannelChanged(int id) {}
    public void onFocusChanged() {}
    public void onGroupChanged() {}
  }

  private static List<String> names(List<Channel> channels) {
    return channels.stream().map(Channel::getName).collect(Collectors.toList());
  }

  @Test
  public void serverPlaylistReachesObserversWithStoredFavouritesAndCustomChannels() throws Exception {
    // Saved before the first load, so that load is expected to place channel 15 in group 777.
    BranerexApp.instance.getPlayerSession().saveFavoriteIds(new ArrayList<>(List.of(15)));  // a previous run's favourite
    ChannelRepository repo = BranerexApp.instance.getAppState();
    Seen seen = new Seen();
    repo.addObserver(seen);
    PlaylistUpdater updater = new PlaylistUpdater();
    // A one-element array lets the anonymous listener set a flag that the lambda below can read.
    boolean[] updateRequired = {false};
    updater.setListener(new PlaylistUpdater.UpdateListener() {
      public void onUpdateRequired() { updateRequired[0] = true; }
      public void onError(String message) {}
      public void onChannelsChanged() {}
      public void onAlert(String message) {}
    });
    updater.scheduleRefresh();
    assertTrue(Host.runMainLooperUntil(() -> seen.loaded == 1, 20000));
    // Request lines hold method, Host and URI, then the status, so one string is checked from both
    // ends.
    assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET www.media-portal.example/en/playerdata.json?")
        && r.contains("os=android") && r.contains("profile=branerex") && r.endsWith(" 200")));
    // Group 0 is expected to hold every channel: 9 from the server, and 10 once the custom channel
    // is added.
    assertEquals(9, repo.getChannelsInGroup(0).size());
    assertEquals("Новости 24", repo.getCurrentChannel().getName());
    assertEquals(List.of("Кино Хит", "Мульт", "Закрытый"), names(repo.getChannelsInGroup(3)));
    assertEquals(List.of("Спорт Плюс"), names(repo.getChannelsInGroup(777)));

    Channel mine = new Channel();
    mine.setName("Мой");
    Stream stream = new Stream();
    stream.setUrl("http://example.org/my.m3u8");
    mine.getStreamList().addStream(stream);
    mine.addGroupId(888);
    repo.addChannel(mine);
    // the activity stops and starts again: the next load still reaches the repository
    updater.stop();
    updater.scheduleRefresh();
    updater.refresh();
    assertTrue(Host.runMainLooperUntil(() -> seen.loaded == 2, 20000));
    assertEquals(10, repo.getChannelsInGroup(0).size());
    // a newer app on the server: nothing loads, and the shown playlist keeps its custom channel
    server.set("version_code", "999999");
    try {
      updater.refresh();
      assertTrue(Host.runMainLooperUntil(() -> updateRequired[0], 20000));
    } finally {
      server.set("version_code", "");
    }
    assertEquals(List.of("Мой"), names(repo.getChannelsInGroup(888)));
    assertEquals(10, repo.getChannelsInGroup(0).size());

    // the next start reads the custom channel back from the Room database
    ChannelRepository next = new ChannelRepository();
    Seen nextSeen = new Seen();
    next.addObserver(nextSeen);
    assertTrue(Host.runMainLooperUntil(() -> nextSeen.changed > 0, 20000));
    Channel stored = next.getChannelsInGroup(888).get(0);
    assertEquals("Мой", stored.getName());
    // The custom channel is expected to be stored with id 1000. With a single stream, the closest
    // stream to 500 can only be that one.
    assertEquals(1000, stored.getId());
    assertEquals("http://example.org/my.m3u8", stored.getClosestStream(500).getUrl());
  }
}
