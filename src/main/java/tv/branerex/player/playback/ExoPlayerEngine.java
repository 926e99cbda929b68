/*
 * Plays a URL through ExoPlayer. The player is built lazily on the first play call and is then
 * reused until stop releases it, so the next play builds a new one. The media source is HLS, RTMP
 * or progressive, chosen from the URL text. createPlayer attaches the surface that was set
 * earlier, so setSurfaceView must come before the first play. Video size, first-frame and error
 * events from the player go to the PlayerListener, while load events from the media source are
 * only logged.
 */
package tv.branerex.player.playback;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;

import tv.branerex.BranerexApp;

public class ExoPlayerEngine implements PlayerEngine {

    private SimpleExoPlayer player;
    private PlayerListener listener;
    private SurfaceView surfaceView;
    /**
     * Bound to the looper of the thread that constructs the engine, and that thread must have one;
     * media source events are delivered there.
     */
    private Handler handler = new Handler();

    @Override
    public void release() {

        // The listener is detached first, so stopping the running player reports nothing.
        listener = null;
        stop();
    }

    @Override
    public void stop() {
        // Releasing frees the decoder, and nulling the field makes the next play build a new
        // player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        // Reported even when no player existed, so the listener hears onStopped on every stop
        // call.
        if (listener != null) listener.onStopped();
    }

    @Override
    public void play(String data) {

        // While the player exists it is reused, and prepare with a new source replaces whatever
        // was playing.
        if(player == null) {
            createPlayer();
        }

        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(BranerexApp.instance.getApplicationContext(), "test");

        MediaSource mediaSource;
        if (data.endsWith("m3u8")) {
            Log.e("data", "isM3u ");
            com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory factory = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory);
            // Lets the HLS source prepare from the playlist alone when the playlist describes the
            // streams, instead of fetching a segment first.
            factory.setAllowChunklessPreparation(true);
            mediaSource = factory.createMediaSource(Uri.parse(data));
        } else if(data.startsWith("rtmp")) {
            Log.e("data", "rtmp ");
            // RTMP reads go through the RTMP extension's own data source factory instead of the
            // default one built above.
            mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(new com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory()).createMediaSource(Uri.parse(data));
        } else {
            Log.e("data", "def ");
            mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(data));
        }
        // The listener below only logs, so load events never change playback state.
        mediaSource.addEventListener(handler, eventListener);
        // Set before prepare so playback begins as soon as the source is ready, without a separate
        // start call.
        player.setPlayWhenReady(true);
        player.prepare(mediaSource);
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Uses adaptive track selection with a bandwidth meter, so variant streams can switch quality
     * as throughput changes.
     */
    private void createPlayer() {

        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(adaptiveTrackSelectionFactory);
        player = new SimpleExoPlayer.Builder(BranerexApp.instance.getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        // surfaceView must already be non-null; the surface is taken only here, so a later
        // setSurfaceView does not rebind an existing player.
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        Log.e("videoView", "createExoPlayer");
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.e("videoView", "onVideoSizeChanged " + width + " " + height);
                if (listener != null) {
                    // Width is scaled by the pixel aspect ratio and truncated by the int cast,
                    // e.g. 960x1080 with ratio 2.0 is reported as 1920x1080.
                    listener.onVideoSizeChanged((int)(width * pixelWidthHeightRatio), height);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                // onPrepared is sent when the first frame is drawn, not when the source finishes
                // preparing.
                if (listener != null)
                    listener.onPrepared();
            }
        });


        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (listener != null) {
                    // Sent for any playback error, with a fixed prefix followed by the exception
                    // message.
                    listener.onError(ExoPlayerEngine.this, "Не удалось найти видео кодек! " + error.getMessage());
                }
            }
        });
    }

    private MediaSourceEventListener eventListener = new MediaSourceEventListener() {
        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Log.e("data", "onLoadStarted " + mediaLoadData.trackFormat + " " + loadEventInfo.dataSpec);
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Log.e("data", "onLoadCanceled " + mediaLoadData.trackFormat + " " + loadEventInfo.dataSpec);
        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            Log.e("data", "onLoadCompleted " + mediaLoadData.trackFormat + " " + loadEventInfo.dataSpec);

        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            // Load errors are logged here only.
            Log.e("data", "media error " + error.getMessage());
        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            Log.e("data", "onDownstreamFormatChanged");
        }
    };
}
