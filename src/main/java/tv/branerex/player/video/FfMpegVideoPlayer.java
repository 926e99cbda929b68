/*
 * Plays streams through native methods loaded from a shared library and shows them in an
 * FFVideoGLWindow. initialize(Activity) must run before initialize(), because the window is built
 * from the activity that call stores. initialize() then creates the native engine, sets the
 * profile and marks the player as initialised. stop, destsroy and changeVideoZoomType touch native
 * state or the window only once isInit is true.
 */
package tv.branerex.player.video;

import android.app.Activity;

public class FfMpegVideoPlayer extends VideoPlayer {

    public static final int CPU_PLAYER = 2;
    static String TAG = "FFMpegVideoPlayer";

    /**
     * Created in initialize() and passed to the base class as the player's view. It receives zoom
     * changes, and onPause during teardown.
     */
    private FFVideoGLWindow FFglVideoView = null;

    private boolean isInit = false;

    public FfMpegVideoPlayer(){

    }

    @Override
    public void loadLibrary() {
        loadLib("-LIB-GDB.so");
    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);
    }


    @Override
    public void initialize() {
        FFglVideoView = new FFVideoGLWindow( activity );

        super.setView(FFglVideoView);
        createEngine();
        setProfile("branerex");

        isInit = true;
    }

    /**
     * Teardown order is: halt playback, pause the GL window, end the native thread, then shut the
     * engine down. Only after that does the base class clean up.
     */
    @Override
    public void destsroy() {
        if (isInit) {
            stop();
            FFglVideoView.onPause();
            destroyBranerexThread();
            shutdown();
        }
        super.destsroy();
    }

    @Override
    public void stop() {
        if (isInit) {
            stopPlay();
            super.hideLoader();
        }
    }

    /**
     * A stream that is already playing is stopped first. Then the loader is shown and the native
     * play result is returned. The loader is hidden later, by stop or by signal_startPlayChannel.
     */
    @Override
    public boolean playUrl(String url, boolean widescrean) {
        if (isPlayVideo()) {
            stop();
        }
        super.showLoader();
        return play(url);
    }

    @Override
    public boolean isPlayVideo() {
        return isPlay();
    }

    /**
     * Hides the loader and reports the channel start. Nothing happens while no activity is set.
     */
    public void signal_startPlayChannel(){
        if (activity != null) {
            super.hideLoader();
            super.signalStartChannel();
        }
    }

    @Override
    public void changeVideoZoomType(int typeZoom) {
        if (isInit) {
            FFglVideoView.setZoomType(typeZoom);
        }
    }

    public void signalSlouCPU(){
    }

    @Override
    public boolean isReadyToPlay() {
        return true;
    }

    @Override
    public int getTypePlayer(){
        return CPU_PLAYER;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    public static native void setProfile(String id);
    public native void createEngine();
    public native void createStreamPlayer();
    public native void shutdown();
    public native void destroyBranerexThread();
    public native boolean play(String url);
    public native void stopPlay();
    public native boolean isPlay();
    public native long getNewID();

    public static native void initRender();
    public static native void setZoomType(int znum);
    public static native void updateScreanSize(int Width, int Height);

    public static native int getSleepTime();

    public static native boolean render();

}
