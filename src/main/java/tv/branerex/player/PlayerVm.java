/*
 * Connects the channel repository, the player controller and the channel checker for the video
 * screen, and turns their events into bindable flags and `PlayerListener` calls. `start` registers
 * a repository observer so a channel switch calls `updateStream`, and sets a checker listener that
 * restarts playback when streams are replaced and forwards server messages. `updateStream` picks
 * the current channel's stream closest to the session bitrate, starts the server check, records
 * the aspect mode and plays the stream URL. `attachSurface` has to be called before playback,
 * because it initializes the controller on the surface and installs the callbacks that drive
 * `showLoading` and `showVideo`. `releasePlayer` and `stop` undo this setup.
 */
package tv.branerex.player;

import android.databinding.ObservableBoolean;
import android.view.SurfaceView;

import tv.branerex.BaseViewModel;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Stream;
import tv.branerex.dialog.SourceLostDialog;
import tv.branerex.player.playback.PlayerController;
import tv.branerex.player.playback.PlayerEngine;

/**
 * View model which manages the player logic and transitions
 */
public class PlayerVm extends BaseViewModel implements SourceLostDialog.SourceLostListener {

    public interface PlayerListener {
        void onSourceLost();
        void onChannelUnavailable(String message);
        void onServerMessage(String message);
        void onVideoSizeChanged(int width, int height, int aspectMode);
    }

    public final ObservableBoolean showLoading = new ObservableBoolean(false);
    public final ObservableBoolean showVideo = new ObservableBoolean(false);

    private PlayerListener listener;

    private PlayerController player = new PlayerController();
    /**
     * Copied from the channel's width type on each stream change and sent with every video size
     * report.
     */
    int aspectMode;

    private ChannelChecker channelChecker = new ChannelChecker();

    private PlayerSession settings;
    private ChannelRepository channelStore;

    public PlayerVm() {
        aspectMode = 0;
        settings = BranerexApp.instance.getPlayerSession();
        channelStore = BranerexApp.instance.getAppState();
    }

    @Override
    public void onRestart() {
        updateStream();
    }

    @Override
    public void onLowRestart() {
        // The lower bitrate is stored in the session, so this stream choice and later ones are
        // made near 500.
        settings.setBitrate(500);
        updateStream();
    }

    /**
     * Only a change of the current channel triggers playback; the index passed in is not used,
     * since `updateStream` reads the channel from the repository.
     */
    private ChannelRepository.ChannelObserver storeListener = new ChannelRepository.ChannelObserver() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onFocusChanged() {

        }

        @Override
        public void onDataChanged() {

        }

        @Override
        public void onGroupChanged() {

        }

        @Override
        public void onCurrentChannelChanged(int index) {
            updateStream();
        }
    };

    @Override
    public void start() {
        // Registered here and removed in stop; the two must stay paired.
        channelStore.addObserver(storeListener);

        channelChecker.setListener(new ChannelChecker.ChannelCheckListener() {
            @Override
            public void onNoStreams() {
                // By now the checker has replaced the current channel's streams, so the restart
                // picks from the new list.
                PlayerVm.this.onRestart();
            }

            @Override
            public void onMaintenance(String message, boolean stop) {
                // `stop` is the server's maintenance flag; a message alone is forwarded without
                // stopping playback.
                if(stop) {
                    stopPlayback();
                }
                if(listener != null) {
                    listener.onServerMessage(message);
                }
            }
        });
    }

    @Override
    public void stop() {
        // The checker listener is cleared before the cancel, so no response or failure of the
        // pending check reaches this view model.
        channelStore.removeObserver(storeListener);
        channelChecker.setListener(null);
        channelChecker.cancel();
    }

    public void releasePlayer() {
        // The listener is cleared between stop and destroy; `attachSurface` installs a new one the
        // next time.
        player.stop();
        player.setListener(null);
        player.destroy();
    }

    /**
     * Does nothing without a current channel or a matching stream. aspectMode is stored before play
     * so size reports for this stream carry the new channel's width type.
     */
    public void updateStream() {
        Channel ch = channelStore.getCurrentChannel();
        if (ch != null) {
            Stream s = ch.getClosestStream(settings.getBitrate());
            if (s != null) {
                // The check runs asynchronously while playback starts; its answer can later stop
                // or restart this stream.
                channelChecker.checkChannel(ch.getId(), s.getId());
                aspectMode = ch.getWidthType();
                player.play(s.getUrl());
            }
        }
    }

    public void stopPlayback() {
        player.stop();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Called on each fragment start; it re-initializes the controller with the player type from
     * the session and replaces the previous callbacks.
     */
    public void attachSurface(SurfaceView surface) {
        player.initialize(
                BranerexApp.instance.getPlayerSession().getPlayerType(),
                surface);

        player.setListener(new tv.branerex.player.playback.PlayerListener() {
            @Override
            public void onError(PlayerEngine engine, String message) {
                if(listener != null) {
                    listener.onChannelUnavailable(message);
                }
            }

            // The engine events map to flag pairs: released shows loading and video, stopped shows
            // loading without video, and prepared hides both.
            @Override
            public void onReleased() {
                showLoading.set(true);
                showVideo.set(true);
            }

            @Override
            public void onStopped() {
                showLoading.set(true);
                showVideo.set(false);
            }

            @Override
            public void onPrepared() {
                showLoading.set(false);
                showVideo.set(false);
            }

            @Override
            public void onSourceLost() {
                if(listener != null) {
                    listener.onSourceLost();
                }
            }

            @Override
            public void onVideoSizeChanged(int w, int h) {
                if(listener != null) {
                    // `aspectMode` is read when the size arrives, so it is the one saved by the
                    // latest `updateStream`.
                    listener.onVideoSizeChanged(w, h, aspectMode);
                }
            }
        });
    }

    /**
     * Passes a named setting straight to the controller; the fragment uses it for "app_check".
     */
    public void setParam(String name, String value) {
        player.setParam(name, value);
    }
}
