/*
 * Plays a URL through Android's MediaPlayer, creating a fresh player on every play call and
 * discarding it on stop. play wires the prepared, error and size callbacks to the PlayerListener
 * and then prepares asynchronously. The surface is attached and playback started only after
 * preparation completes.
 */
package tv.branerex.player.playback;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.io.IOException;

public class MediaPlayerEngine implements PlayerEngine {

    private MediaPlayer player;
    private PlayerListener listener;
    private SurfaceView surfaceView;

    @Override
    public void release() {
        stop();
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (listener != null) listener.onStopped();
    }

    @Override
    public void play(String data) {
        // Tears down any previous player first, which also sends onStopped to the listener.
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Skips the start when stop has cleared the field before preparation finished.
                if (player != null) {
                    // surfaceView must have been set before preparation completes.
                    player.setDisplay(surfaceView.getHolder());
                    player.start();

                    if (listener != null) listener.onPrepared();
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(MediaPlayerEngine.this, "Ошибка воспроизведения");
                }

                // Returning false lets MediaPlayer go on to its completion callback, and none is
                // registered here.
                return false;
            }
        });

        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });

        try {
            player.setDataSource(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asynchronous, so play returns at once and the prepared callback does the start.
        player.prepareAsync();
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
