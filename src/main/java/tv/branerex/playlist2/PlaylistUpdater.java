package tv.branerex.playlist2;

import android.os.Handler;

import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.channel.model.Channel;

/**
 * Fetches the playlist through PlaylistLoader, pushes the result into ChannelRepository and keeps
 * rescheduling itself on the Handlers until stop() is called.
 */
public class PlaylistUpdater {

    private UpdateListener listener;

    private Handler timeOffsetHandler;
    private Handler refreshHandler;
    private PlaylistLoader playlistLoader;
    private PlaylistLoader.LoadListener loadListener;
    private PlayerSession settings;
    private ChannelRepository channelRepository;
    /**
     * Milliseconds, two hours. After every successful load it is replaced with the server-provided
     * value.
     */
    private long refreshInterval = 7200000L;

    public PlaylistUpdater() {
        playlistLoader = new PlaylistLoader();
        settings = BranerexApp.instance.getPlayerSession();
        channelRepository = BranerexApp.instance.getAppState();
        timeOffsetHandler = new Handler();
        refreshHandler = new Handler();

        playlistLoader.addListener(loadListener = new PlaylistLoader.LoadListener() {
            @Override
            public void onLoaded() {

                // If the server reports a version code newer than this build, the response is
                // ignored. No channels are loaded and no further refresh is scheduled.
                if (AppInfo.getVersionCode() < playlistLoader.getVersionCode()) {
                    if (listener != null) listener.onUpdateRequired();
                } else {
                    if (!playlistLoader.getAlert().isEmpty() && listener != null) {
                        listener.onAlert(playlistLoader.getAlert());
                    }

                    settings.saveTimeOffset(playlistLoader.getServerTimeOffset());
                    channelRepository.loadChannels(playlistLoader.getChannels(), playlistLoader.getGroups());

                    // The current channel is picked only while none is set yet (-1). Later
                    // refreshes keep whatever the user is watching.
                    if (channelRepository.getCurrentChannelId() == -1) {
                        int channelId = BranerexApp.instance.getPlayerSession().getLastChannelId();

                        // search for the pre-saved current channel
                        boolean ok = false;
                        for (Channel ch : channelRepository.getChannelsInGroup(0))
                            if (ch.getId() == channelId) {
                                ok = true;
                                break;
                            }

                        // With an empty channel list the saved id is kept even if it matches
                        // nothing, so the current channel may point at no channel.
                        if (!ok && !playlistLoader.getChannels().isEmpty()) {
                            // can't find the pre-saved channel,
                            // take the first one of the list
                            channelId = playlistLoader.getChannels().get(0).getId();
                        }

                        channelRepository.setCurrentChannelId(channelId);
                        channelRepository.setSelectedGroupId(BranerexApp.instance.getPlayerSession().getLastGroupId());

                        if (listener != null) listener.onChannelsChanged();
                    }

                    // The next refresh is scheduled only on this success path. After onLoadError
                    // or onUpdateRequired nothing reposts refreshTask, so periodic refresh stops
                    // until scheduleRefresh() or refresh() is called.
                    refreshInterval = playlistLoader.getRefreshInterval();

                    // schedule the next refresh
                    refreshHandler.postDelayed(refreshTask, refreshInterval);
                }
            }

            @Override
            public void onLoadError(String error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    /**
     * Before the first load lastUpdated is 0, so timeToUpdate is negative and the load starts at
     * once. Example: last update 30 minutes ago with a 2-hour interval gives a delay of 90
     * minutes.
     */
    public void scheduleRefresh() {
        // stop() cleared the loader's listeners: hear the loads again (once).
        playlistLoader.clearListeners();
        playlistLoader.addListener(loadListener);
        long lastUpdated = channelRepository.getLastUpdated();
        // compute time to next refresh
        // take into account the time elapsed
        // since the last update
        long timeToUpdate = lastUpdated + refreshInterval - System.currentTimeMillis();

        if (timeToUpdate <= 0) {
            // the time for update has come,
            // load just now
            playlistLoader.load();
        } else {
            // the time for update has not come,
            // schedule later
            refreshHandler.postDelayed(refreshTask, timeToUpdate);
        }

        // apply the time offset every minute
        timeOffsetHandler.postDelayed(timeOffsetTask, 60000);
    }

    public void stop() {
        timeOffsetHandler.removeCallbacks(timeOffsetTask);
        refreshHandler.removeCallbacks(refreshTask);
        // Listeners are cleared before cancel, so a response that is already in flight notifies
        // nobody.
        playlistLoader.clearListeners();
        playlistLoader.cancel();
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            playlistLoader.load();
        }
    };

    private Runnable timeOffsetTask = new Runnable() {
        @Override
        public void run() {
            // apply the actual time offset to the channels
            channelRepository.applyTimeOffset(playlistLoader.getServerTimeOffset());

            // repeat after a minute
            timeOffsetHandler.postDelayed(timeOffsetTask, 60000);
        }
    };

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        playlistLoader.load();
    }

    public interface UpdateListener {
        /**
         * Per the existing comments, both this and onError mean the old data is still in use.
         */
        void onUpdateRequired(); // fail to update, still using the old data

        void onError(String message); // fail to update, still using the old data

        void onChannelsChanged(); // updated, use the new data

        void onAlert(String message);
    }

}
