package tv.branerex.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.view.SurfaceView;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import tv.branerex.BranerexApp;
import tv.branerex.host.Host;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.playlist2.PlaylistUpdater;

@RunWith(RobolectricTestRunner.class)
public class PlayerVmTest {
  private StubServer server;
  private final List<String> said = new CopyOnWriteArrayList<>();

  private boolean served(String path) {
    return server.requests().stream().anyMatch(r -> r.startsWith("GET www.streamhost.example/live/" + path + " 200"));
  }

  private boolean checked(int channel, int streamId) {
    return server.requests().stream().anyMatch(r -> r.startsWith("GET www.media-portal.example/")
        && r.contains("/channels/" + channel + "/channeldata.json?")
        && r.contains("stream_id=" + streamId + "&") && r.contains("profile=branerex") && r.endsWith(" 200"));
  }

  /** The chosen channel's stream plays, checked with the server; maintenance, a message and moved streams. */
  @Test
  public void currentChannelPlaysAfterItsCheckAndFollowsTheServersAnswer() throws Exception {
    server = StubServer.start(new File("."));
    try {
      Host.registerFakeAvcDecoder();
      // a device always has an ANDROID_ID; Robolectric has none
      Settings.Secure.putString(BranerexApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      SurfaceView surface = new SurfaceView(activity);
      activity.setContentView(surface);
      // as VideoFragment.onStart does, its view model started first
      PlayerVm vm = new PlayerVm();
      vm.start();
      vm.attachSurface(surface);
      vm.setListener(new PlayerVm.PlayerListener() {
        @Override public void onSourceLost() { said.add("lost"); }
        @Override public void onChannelUnavailable(String message) { said.add("unavailable"); }
        @Override public void onRequestChannel(String message) { said.add(message); }
        @Override public void onVideoSizeChanged(int w, int h, int scaleType) { said.add(w + "x" + h + " " + scaleType); }
      });
      // the playlist's first load picks the first channel: its stream nearest the stored 1000 plays (a wide one)
      new PlaylistUpdater().scheduleRefresh();
      assertTrue(Host.runMainLooperUntil(() -> served("12/2/seg0.ts") && checked(12, 2) && !vm.showLoading.get(), 30000));
      assertFalse(vm.showVideo.get());
      assertTrue(said.toString(), said.contains("160x90 1"));

      // the server moved this channel's streams: the answer replaces them and the nearest new one plays
      ChannelRepository channels = BranerexApp.instance.getAppState();
      channels.setCurrentChannelId(52);
      assertTrue(Host.runMainLooperUntil(() -> served("52/11/seg0.ts") && checked(52, 11) && !vm.showLoading.get(), 30000));
      assertTrue(checked(52, 9));
      assertEquals(11, channels.getCurrentChannel().getClosestStream(1000).getId());

      // a message alone is shown while playing on; maintenance also stops playback
      channels.setCurrentChannelId(60);
      assertTrue(Host.runMainLooperUntil(() -> said.contains("Тестовое вещание") && !vm.showLoading.get(), 30000));
      channels.setCurrentChannelId(41);
      assertTrue(Host.runMainLooperUntil(() -> said.contains("Канал на профилактике"), 30000));
      assertFalse(Host.runMainLooperUntil(() -> !vm.showLoading.get(), 3000));
      assertFalse(said.contains("unavailable"));

      // stopped, the view model no longer follows channel changes
      vm.stop();
      vm.releasePlayer();
      int before = server.requests().size();
      channels.setCurrentChannelId(12);
      Host.runMainLooperUntil(() -> false, 500);
      assertEquals(before, server.requests().size());
    } finally {
      server.stop();
    }
  }
}
