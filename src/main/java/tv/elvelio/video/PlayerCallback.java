package tv.elvelio.video;

/**
 * OpenMaxPlayer's size reports (rotation 0, sar as width over height) and its status-2 ready
 * signal.
 */
public interface PlayerCallback{
    void onSizeChanged(int width, int height, int rotation, float sar);

    void onReady();
}
