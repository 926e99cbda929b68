/*
 * Drives a native OpenMaxPlayer that pulls video through the VideoDataThread handle given to the
 * constructor, so the data argument of play is ignored. The native player is created once and
 * reused, and stop and play only halt and restart its play task. Size and ready callbacks are
 * posted through the handler before they reach the PlayerListener.
 */
package tv.branerex.player.playback;

import android.os.Handler;
import android.view.SurfaceView;

import tv.elvelio.VideoDataThread;
import tv.elvelio.video.OpenMaxPlayer;
import tv.elvelio.video.PlayerCallback;
import tv.elvelio.video.StatusListener;

public class OpenMaxEngine implements PlayerEngine, StatusListener, PlayerCallback {

    private PlayerListener listener;
    /**
     * Bound to the constructing thread's looper, so listener calls run on that thread.
     */
    private Handler handler = new Handler();
    private OpenMaxPlayer player;

    public OpenMaxEngine(VideoDataThread thread) {
        player = new OpenMaxPlayer();
        player.initNative();
        player.setDataGettingHandle(thread.getThreadHandle());
    }

    @Override
    public void release() {
        stop();

        if (player != null) {
            player.release();
        }
    }

    @Override
    public void stop() {

        // Reported before the task halts, and even when nothing was playing.
        if(listener != null) listener.onStopped();

        if (player != null) {
            player.stopPlayback();
        }
    }

    @Override
    public void play(String data) {
        stop();

        if(player != null) {
            // This object serves as both status listener and player callback, and is registered
            // before each start.
            player.setCallbacks(this, this);
            player.startPlayTask();
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView view) {
        if (player != null) {
            // The holder goes straight to the native player; no view is kept here.
            player.setSurfaceHolder(view.getHolder());
        }
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onSizeChanged(final int width, final int height, int rotation, float ratio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });

    }

    @Override
    public void onReady() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }
}
