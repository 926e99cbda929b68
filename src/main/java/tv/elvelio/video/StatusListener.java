package tv.elvelio.video;

/**
 * Receives every status code that OpenMaxPlayer gets from native code.
 */
public interface StatusListener {
    void onStatusChange(int status);
}
