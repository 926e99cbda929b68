/*
 * Plays a stream in two stages. The native library opens the URL, and when that succeeds an
 * Android MediaPlayer plays it over HTTP from localhost, at the port the native side reports,
 * drawing into a SurfaceView. initialize(Activity) creates the surface and finds the root layout;
 * initialize() registers the surface callback, installs the view and creates the native engine.
 * The video height, the menu layout type and the zoom type feed updateSize, which sets view
 * margins so the picture sits inside the window minus the menu area.
 */
package tv.branerex.player.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;

import tv.branerex.R;

public class NativePlayer extends VideoPlayer {

    public static final int GPU_NATIVE_PLAYER = 3;

    /**
     * Set to true once the surface exists. The holder captured at the same moment is what
     * startPlayer passes to setDisplay.
     */
    private boolean isReady = false;
    private boolean isInit = false;
    /**
     * Chooses the width that updateSize derives from the height: 16:9 when true, 4:3 otherwise.
     */
    private boolean _widescrean = false;

    private MediaPlayer mediaPlayer;

    private SurfaceView mSurfaceView =null;
    private RelativeLayout root_layout;

    private int currentZoomType;

    private SurfaceHolder holder;

    /**
     * Pixel offsets reserved for the menu, recomputed from menuType on each updateSize.
     */
    int menuOffsetLeft = 0;
    int menuOffsetBottom = 0;
    int menuType = 0;

    /**
     * Only textureHeight is filled in, by the size-change listener and by updateSize. Zero means
     * no size is known yet, and fullSize and updateWindow then skip resizing.
     */
    float textureWidth = 0;
    float textureHeight = 0;

    public NativePlayer(){

    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);
        mSurfaceView = new SurfaceView(activity);
        root_layout = (RelativeLayout) this.activity.findViewById(R.id.rootLayout);
    }

    @Override
    public void initialize() {
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                holder = h;
                isReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        super.setView(mSurfaceView);
        createEngine("branerex");

        isInit = true;
    }

    /**
     * Only the native thread is torn down here; the MediaPlayer is released inside stop.
     */
    @Override
    public void destsroy() {
        if (isInit) {
            stop();
            destroyBranerexThread();
        }

        super.destsroy();
    }

    /**
     * Any previous MediaPlayer and native stream are stopped first, even when nothing is playing.
     * The MediaPlayer is started only when the native play call returns true, and that result is
     * returned either way.
     */
    @Override
    public boolean playUrl(String url, boolean widescrean) {

        stop();

        super.showLoader();

        _widescrean = widescrean;

        boolean isPlay = play(url);
        if (isPlay){
            startPlayer("http://localhost:"+getPort());
        }


        return isPlay;
    }

    /**
     * Returns false when no MediaPlayer exists, or when isPlaying throws IllegalStateException.
     */
    @Override
    public boolean isPlayVideo() {
        boolean result = false;
        if (mediaPlayer != null){
            try {
                result = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The MediaPlayer is released and the field nulled before the native stream stops, so
     * isPlayVideo reports false afterwards.
     */
    @Override
    public void stop() {
        if (isInit) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer = null;
            }

            stopPlay();
            super.hideLoader();
        }
    }

    @Override
    public boolean isReadyToPlay() {
        return isReady;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public int getTypePlayer() {
        return GPU_NATIVE_PLAYER;
    }

    @Override
    public void loadLibrary() {
        loadLib("-LIB-ICSN.so");
    }

    private void beforeStartVideo(){
        super.hideLoader();
        super.signalStartChannel();
    }

    /**
     * Playback begins in onPrepared after prepareAsync; that is where the loader is hidden and the
     * channel start is signalled. Errors while opening the source are only printed.
     */
    private void startPlayer(String url) {
        if (isPlayVideo()) {
            stop();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaplayer) {
                beforeStartVideo();

                mediaplayer.start();
            }
        });

        mediaPlayer.setDisplay(holder);
        // Stores just the height; updateSize derives the width from it and from the widescreen
        // flag.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                textureHeight = h;
            }
        });
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the menu layout and, once a video height is known, recomputes the margins.
     */
    @Override
    public void fullSize(int type) {
        super.fullSize(type);
        menuType = type;
        if (textureHeight != 0){
            updateSize(0,(int) textureHeight);
        }
    }


    /**
     * Zoom type 3 clears the margins. Otherwise the window is the root layout minus the menu
     * offsets: type 1 removes the right and bottom margins, type 2 only the bottom one. The video
     * width is the height times 16/9 or 4/3, and the margins centre the scaled video. Zoom type 2
     * fits the whole picture using the smaller scale. Other types fit the width, which gives a
     * negative vertical margin when the result is taller than the window.
     */
    private void updateSize(int textWidth, int textHeight){
        textureHeight = textHeight;
        if (currentZoomType == 3){
            super.setVideoViewMargin(0, 0);
        } else {
            switch (menuType){
                case 1:
                    menuOffsetLeft = (int) (getRightMargin() * getDensity());
                    menuOffsetBottom = (int) (getBottomMargin() * getDensity());
                    break;
                case 2:
                    menuOffsetLeft = 0;
                    menuOffsetBottom = (int) (getBottomMargin() * getDensity());
                    break;
                default:
                    menuOffsetLeft = 0;
                    menuOffsetBottom = 0;
                    break;
            }
            float winW = root_layout.getWidth() - menuOffsetLeft;
            float winH = root_layout.getHeight() - menuOffsetBottom;

            float videoWidth = textureHeight;
            if (_widescrean){
                videoWidth = 16 * videoWidth / 9;
            } else {
                videoWidth = 4 * videoWidth / 3;
            }
            float videoHeight = textureHeight;

            float scale;

            if (currentZoomType == 2){
                // fit the whole picture into the window
                if(winW/videoWidth < winH/videoHeight){
                    scale = winW/videoWidth;
                }else{
                    scale = winH/videoHeight;
                }
            } else {
                // fit to window width
                scale = winW/videoWidth;
            }

            // new_w and new_h reduce to scale*videoWidth and scale*videoHeight. Example: height
            // 576, widescreen, window 1280x1024, zoom 2 gives a 1024x576 video. The scale is
            // min(1.25, 1.78) = 1.25, so the size is 1280x720 and the margins are (0, 152).
            float scale_w = videoWidth / winW;
            float scale_h = videoHeight / winH;
            scale_w = scale * scale_w;
            scale_h = scale * scale_h;
            float new_w = winW * scale_w;
            float new_h = winH * scale_h;
            float menu_W = (winW - new_w)/2;
            float menu_H = (winH - new_h) / 2;

            super.setVideoViewMargin((int) menu_W, (int) menu_H);
        }
    }

    /**
     * Posts to the UI thread because updateSize reads layout sizes and changes the view margins.
     */
    public void updateTextureSize(final int textureWidth, final int textureHeight) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                updateSize(textureWidth, textureHeight);
            }
        });
    }

    public void updateWindow(){
        if (textureHeight != 0){
            updateTextureSize((int)textureWidth, (int) textureHeight);
        }
    }

    /**
     * The new zoom type takes effect at once only when a video height is already known.
     */
    @Override
    public void changeVideoZoomType(int typeZoom) {
        currentZoomType = typeZoom;
        updateWindow();
    }

    public native void createEngine(String id);
    public native int getPort();
    public native boolean play(String url);
    public native void stopPlay();
    public native void destroyBranerexThread();

}
