package tv.branerex.player.playback;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.k;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.i;
import com.google.android.exoplayer2.source.j;
import com.google.android.exoplayer2.upstream.g_2;
import com.google.android.exoplayer2.z;

import java.io.IOException;

import tv.branerex.BranerexApp;

/**
 * Player engine built on ExoPlayer; the player instance is created lazily by play() and discarded
 * by stop().
 */
public class ExoPlayerEngine implements PlayerEngine {

    private z player;
    private PlayerListener listener;
    private SurfaceView surfaceView;
    private Handler handler = new Handler();

    @Override
    public void release() {

        // Only detaches the listener; any running player is left as is until stop() is called.
        listener = null;
    }

    @Override
    public void stop() {
        if (player != null) {
            // After stopping, the player is freed and the field cleared, so the next play() builds
            // a fresh one.
            player.stop();
            player.a();
            player = null;
        }

        // The listener hears onStopped even when no player existed.
        if (listener != null) listener.onStopped();
    }

    @Override
    public void play(String data) {

        // createPlayer() needs setSurfaceView() to have been called first, or reading the surface
        // holder fails.
        if(player == null) {
            createPlayer();
        }

        com.google.android.exoplayer2.upstream.k dataSourceFactory = new com.google.android.exoplayer2.upstream.k(BranerexApp.instance.getApplicationContext(), "test");

        i mediaSource;
        // Routing is by suffix and prefix only: a URL ending in "m3u8" goes to the HLS factory,
        // one starting with "rtmp" uses a separate data source factory, and everything else falls
        // through to the default branch.
        if (data.endsWith("m3u8")) {
            Log.e("data", "isM3u ");
            com.google.android.exoplayer2.source.hls.j.b_2 factory = new com.google.android.exoplayer2.source.hls.j.b_2(dataSourceFactory);
            factory.a(true);
            mediaSource = factory.a(Uri.parse(data), handler, eventListener);
        } else if(data.startsWith("rtmp")) {
            Log.e("data", "rtmp ");
            mediaSource = new com.google.android.exoplayer2.source.g_2.b_2(new com.google.android.exoplayer2.c0.a.b_2()).a(Uri.parse(data), handler, eventListener);
        } else {
            Log.e("data", "def ");
            mediaSource = new com.google.android.exoplayer2.source.g_2.b_2(dataSourceFactory).a(Uri.parse(data), handler, eventListener);
        }
        // Playback is requested before the source is handed over, so it starts as soon as the
        // source is prepared.
        player.a(true);
        player.a(mediaSource);
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    private void createPlayer() {

        // Adaptive track selection uses this bandwidth meter's estimates.
        com.google.android.exoplayer2.upstream.i bandwidthMeter = new com.google.android.exoplayer2.upstream.i();
        com.google.android.exoplayer2.e0.a_2.a_3 adaptiveTrackSelectionFactory = new com.google.android.exoplayer2.e0.a_2.a_3(bandwidthMeter);
        com.google.android.exoplayer2.e0.c_2 trackSelector =
                new com.google.android.exoplayer2.e0.c_2(adaptiveTrackSelectionFactory);
        player = com.google.android.exoplayer2.g_2.a(BranerexApp.instance.getApplicationContext(), trackSelector);
        player.a(surfaceView.getHolder().getSurface());
        Log.e("videoView", "createExoPlayer");
        player.a(new z.c_2() {
            @Override
            public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.e("videoView", "onVideoSizeChanged " + width + " " + height);
                if (listener != null) {
                    // The reported width is scaled by the pixel aspect ratio so the listener gets
                    // display proportions; for example 720 x 576 at ratio 1.42 reports 1022 x 576.
                    listener.onVideoSizeChanged((int)(width * pixelWidthHeightRatio), height);
                }
            }

            @Override
            public void a() {
                if (listener != null)
                    listener.onPrepared();
            }
        });


        // Every playback error is reported to the listener with a fixed message, followed by the
        // player's error text.
        player.a(new s.a_2() {
            @Override
            public void a(ExoPlaybackException error) {
                if (listener != null) {
                    listener.onError(ExoPlayerEngine.this, "Не удалось найти видео кодек! " + error.getMessage());
                }
            }
        });
    }

    /**
     * Media source events are only logged; none of them reach the PlayerListener.
     */
    private j eventListener = new j() {
        @Override
        public void a(g_2 dataSpec, int dataType, int trackType, k trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
            Log.e("data", "onLoadStarted " + trackFormat + " " + dataSpec);
        }

        @Override
        public void b(g_2 dataSpec, int dataType, int trackType, k trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            Log.e("data", "onLoadCanceled " + trackFormat + " " + dataSpec);
        }

        @Override
        public void a(g_2 dataSpec, int dataType, int trackType, k trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            Log.e("data", "onLoadCompleted " + trackFormat + " " + dataSpec);

        }

        @Override
        public void a(g_2 dataSpec, int dataType, int trackType, k trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            Log.e("data", "media error " + error.getMessage());
        }

        @Override
        public void a(int trackType, k trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
            Log.e("data", "onDownstreamFormatChanged");
        }
    };
}
