/*
 * Callbacks through which engines and controller report lifecycle, video size, errors and source
 * loss.
 */
package tv.branerex.player.playback;

public interface PlayerListener {

    void onReleased();

    void onStopped();

    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    void onError(PlayerEngine engine, String error);

    void onSourceLost();
}
