/*
 * Contract the controller uses to drive every playback backend the same way.
 */
package tv.branerex.player.playback;

import android.view.SurfaceView;

public interface PlayerEngine {

    void release();

    void stop();

    void play(String data);

    void setListener(PlayerListener listener);

    void setSurfaceView(SurfaceView surfaceView);
}
