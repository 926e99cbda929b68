package tv.elvelio.video;

public interface PlayerCallback{
    /**
     * The sar argument carries the aspect ratio from OpenMaxPlayer.
     */
    void onSizeChanged(int height, int width, int rotation, float sar);

    void onReady();
}
