/*
 * A SurfaceView that plays a single Uri with an Android MediaPlayer and reports its state changes
 * to an optional PlayerCallbacks listener. setSource stores the Uri and resets to STOPPED. play
 * builds and asynchronously prepares a player once a surface exists, deferring until
 * surfaceCreated if needed. onPrepared moves through PREPARED, and LOADED when the video has a
 * size, then calls play again, which starts playback and sets PLAYING. Position, duration, pause
 * and seeking act only in PLAYING or PAUSED; completion, errors, stop and setSource return to
 * STOPPED.
 */
package tv.branerex.player.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimplePlayer extends SurfaceView {
    static private final String LOG_TAG = "SimplePlayer";

    /**
     * Fixed set of frame sizes, written in the same "WxH" form that the size-change listener
     * builds for its log line.
     */
    static private Set<String> SDTV = new HashSet<String>();

    /**
     * Display aspect set through setAspectRatio. Zero on either side disables the width clamp in
     * the size-change listener.
     */
    private float aspectH = 0;
    private float aspectW = 0;

    public interface PlayerCallbacks {
        void stateChanged(PlayerState newState, PlayerState oldState);
        void onComplete();
        void onError();
    }

    enum FitMode {
        FIT_TO_WIDTH,
        FIT_TO_HEIGHT,
        FIT_TO_SIZE,
        FIT_TO_USER,
    }

    enum PlayerState {
        STOPPED,
        LOADING,
        PREPARED,
        LOADED,
        PLAYING,
        PAUSED,
    }

    static {
        SDTV.add("720x480");
        SDTV.add("640x480");
        SDTV.add("544x480");
        SDTV.add("528x480");
        SDTV.add("480x480");
        SDTV.add("352x480");
        SDTV.add("720x576");
        SDTV.add("704x576");
        SDTV.add("544x576");
        SDTV.add("528x576");
        SDTV.add("480x576");
        SDTV.add("352x576");
    }

    /**
     * Crop values set by setAutoCrop, which requests a new layout only while the fit mode is
     * FIT_TO_SIZE.
     */
    private int cropX = 100;
    private int cropY = 100;

    /**
     * Changed only through setState, so each transition reaches the callbacks.
     */
    private PlayerState currentState = PlayerState.STOPPED;
    private FitMode fitMode = FitMode.FIT_TO_USER;

    private int mAudioSession;
    private int mCurrentBufferPercentage;
    private int mHeightSpecSize;
    /**
     * Offset in milliseconds, passed to seekTo in onPrepared when nonzero. setSource resets it to
     * 0.
     */
    private int mSeekWhenPrepared;
    private int mWidthSpecSize;

    private PlayerCallbacks playerCallbacks;

    private float getAspectH = 0;

    /**
     * Keeps the last reported percentage, which getBufferPercentage returns while a player exists.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mediaplayer, int percent) {
            mCurrentBufferPercentage = percent;
            return;
        }
    };
    /**
     * The listener is told first; then the player is released and the state returns to STOPPED.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaplayer) {
            if (playerCallbacks != null) {
                playerCallbacks.onComplete();
            }
            stop();
            return;
        }
    };
    /**
     * Also called directly by play when opening the source fails.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
            Log.d(LOG_TAG, "Error: " + what + "," + extra);
            setState(PlayerState.STOPPED);
            if (playerCallbacks != null) {
                playerCallbacks.onError();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };
    private MediaPlayer mMediaPlayer = null;
    /**
     * Runs after prepareAsync finishes. The state is now PREPARED or LOADED, so the play() call at
     * the end takes its start branch instead of building another player.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mediaplayer) {
            Log.d(LOG_TAG, "Media player prepared. Duration: " + String.valueOf(mediaplayer.getDuration()));
            setState(PlayerState.PREPARED);
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // LOADED is reached only when the stream reports a nonzero video size at this point.
            // Otherwise the state goes from PREPARED straight to PLAYING.
            if (mediaplayer.getVideoWidth() > 0 && mediaplayer.getVideoHeight() > 0) {
                setState(PlayerState.LOADED);
            }

            SimplePlayer.this.play();
            return;
        }
    };
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
            mVideoWidth = mediaplayer.getVideoWidth();
            mVideoHeight = mediaplayer.getVideoHeight();
            Log.d(LOG_TAG, "w: " + String.valueOf(mVideoWidth) + " h: " + String.valueOf(mVideoHeight));
            String size = mVideoWidth + "x" + mVideoHeight;
            Log.d(LOG_TAG, "Video size detected: " + size);
            // The stored width changes only when the set aspect ratio exceeds 3, and then it is
            // capped at three times the height. Example: aspect 4:1 with a 720x576 frame gives a
            // width of 3*576 = 1728.
            if (aspectW > 0 && aspectH > 0){
                float ratio = (aspectW / aspectH);
                if (ratio > 3){
                    ratio = 3;
                    mVideoWidth = (int) (mVideoHeight * ratio);
                }
            }
            return;
        }
    };
    private SurfaceHolder mSurfaceHolder = null;
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private boolean needPlay = false;
    private Uri source = null;

    /**
     * Tracks the surface, and starts any play() that was requested before the surface existed.
     */
    SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            mSurfaceHolder = surfaceholder;
            if (needPlay) {
                Log.i(LOG_TAG, "Need play");
                needPlay = false;
                play();
                return;
            } else {
                return;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            // Clearing the holder makes a later play() wait for the next surface again.
            mSurfaceHolder = null;
        }
    };
    private float zoom = 1.0f;

    /**
     * The constructors register the surface callback through init, so the holder is known when the
     * surface appears.
     */
    public SimplePlayer(Context context) {
        super(context);
        init();
        return;
    }


    public SimplePlayer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        init();
    }

    public SimplePlayer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);

        init();
    }

    private void init() {
        getHolder().addCallback(surfaceHolderCallback);
    }

    /**
     * Only PLAYING and PAUSED count; LOADING, PREPARED and LOADED do not.
     */
    private boolean isInPlaybackState() {
        boolean flag;
        if (currentState == PlayerState.PLAYING || currentState == PlayerState.PAUSED) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Resets and then releases the player, and nulls the field so repeated calls do nothing.
     */
    private void releaseMplayer() {
        if (mMediaPlayer != null) {
            Log.i(LOG_TAG, "mMediaPlayer.reset()");
            mMediaPlayer.reset();
            Log.i(LOG_TAG, "mMediaPlayer.release()");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Callbacks fire only when the state really changes, receiving the new state first and the old
     * one second.
     */
    private void setState(PlayerState playerstate) {
        if (currentState != playerstate) {
            PlayerState oldState = currentState;
            currentState = playerstate;
            Log.i(LOG_TAG, "State changed: " + currentState);
            if (playerCallbacks != null) {
                playerCallbacks.stateChanged(currentState, oldState);
            }
        }
    }

    /**
     * With no id cached yet, a temporary MediaPlayer is created to obtain one and released at
     * once. The id is then cached and passed to each new player in play.
     */
    public int getAudioSessionId() {
        if (mAudioSession == 0) {
            MediaPlayer mediaplayer = new MediaPlayer();
            mAudioSession = mediaplayer.getAudioSessionId();
            mediaplayer.release();
        }
        return mAudioSession;
    }

    public int getBufferPercentage() {
        int percent;
        if (mMediaPlayer != null) {
            percent = mCurrentBufferPercentage;
        } else {
            percent = 0;
        }
        return percent;
    }

    /**
     * Returns 0 outside PLAYING and PAUSED.
     */
    public int getCurrentPosition() {
        int position;
        if (isInPlaybackState()) {
            position = mMediaPlayer.getCurrentPosition();
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * Returns -1 outside PLAYING and PAUSED.
     */
    public int getDuration() {
        int duration;
        if (isInPlaybackState()) {
            duration = mMediaPlayer.getDuration();
            // Durations above this constant are reported as 0.
            if (duration > 0x5265c00) {
                duration = 0;
            }
        } else {
            duration = -1;
        }
        return duration;
    }

    public FitMode getFitMode() {
        return fitMode;
    }

    public Uri getSource() {
        return source;
    }

    public PlayerState getState() {
        return currentState;
    }

    /**
     * Always an empty list; the 2 is only the initial capacity.
     */
    public List<? extends Map<String, ?>> getTrackInfo() {
        return new ArrayList(2);
    }

    public float getUserZoom() {
        return zoom;
    }

    /**
     * The state check runs first, so the player is asked isPlaying only in PLAYING or PAUSED.
     */
    public boolean isPlaying() {
        boolean flag;
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Only the spec sizes are stored; the measured size itself is left to SurfaceView.onMeasure.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getDefaultSize(mVideoWidth, widthMeasureSpec);
        getDefaultSize(mVideoHeight, heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        mWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Has no effect unless the state is PLAYING.
     */
    public void pause() {
        if (currentState == PlayerState.PLAYING) {
            Log.i(LOG_TAG, "mMediaPlayer.pause()");
            mMediaPlayer.pause();
            setState(PlayerState.PAUSED);
        }
    }

    /**
     * From LOADED, PREPARED or PAUSED it goes straight to start(). From other states it builds a
     * new MediaPlayer, or defers with needPlay if no surface exists yet; without a source it does
     * nothing.
     */
    public void play() {
        if (currentState != PlayerState.LOADED && currentState != PlayerState.PREPARED && currentState != PlayerState.PAUSED) {
            if (mSurfaceHolder == null) {
                Log.i(LOG_TAG, "surface is null");
                needPlay = true;
                return;
            } else if (source == null) {
                return;
            } else {
                try {
                    // Broadcasts the platform music service command asking it to pause, so its
                    // audio does not mix with the stream.
                    Intent intent = new Intent("com.android.music.musicservicecommand");
                    intent.putExtra("command", "pause");
                    getContext().sendBroadcast(intent);
                    Log.d(LOG_TAG, "Start play: " + source.toString());
                    // Any earlier player is dropped first. Combined with the state check above,
                    // calling play() while PLAYING or LOADING restarts the source from scratch.
                    releaseMplayer();
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioSessionId(mAudioSession);
                    mMediaPlayer.setOnPreparedListener(mPreparedListener);
                    mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
                    mMediaPlayer.setOnCompletionListener(mCompletionListener);
                    mMediaPlayer.setOnErrorListener(mErrorListener);
                    mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                    mCurrentBufferPercentage = 0;
                    Log.i(LOG_TAG, "mMediaPlayer.setDataSource(getContext(), source)");
                    mMediaPlayer.setDataSource(getContext(), source);
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                    Log.i(LOG_TAG, "mMediaPlayer.prepareAsync()");
                    // prepareAsync() returns at once; onPrepared calls play() again to start.
                    mMediaPlayer.prepareAsync();
                    setState(PlayerState.LOADING);
                    return;
                } catch (IOException ioexception) {
                    // The failure is routed through mErrorListener, which sets STOPPED and calls
                    // onError. The setState(STOPPED) that follows then changes nothing and sends
                    // no second callback.
                    Log.w(LOG_TAG, (new StringBuilder()).append("Unable to open content: ").append(source).toString(), ioexception);
                    mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    setState(PlayerState.STOPPED);

                    // Keeps the failed player's session id, so the next player built in play
                    // reuses it.
                    mAudioSession = mMediaPlayer.getAudioSessionId();
                    releaseMplayer();
                    return;
                } catch (IllegalArgumentException illegalargumentexception) {
                    Log.w(LOG_TAG, (new StringBuilder()).append("Unable to open content: ").append(source).toString(), illegalargumentexception);
                    mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    setState(PlayerState.STOPPED);
                    releaseMplayer();
                    return;
                }
            }
        }

        // Reached from LOADED, PREPARED or PAUSED, where a prepared player exists.
        Log.i(LOG_TAG, "mMediaPlayer.start()");
        mMediaPlayer.start();
        setState(PlayerState.PLAYING);
    }

    /**
     * Seeks only in PLAYING or PAUSED, and from PAUSED it also resumes playback and sets PLAYING.
     * In other states the call is ignored.
     */
    public void seekTo(int msec) {
        if (currentState == PlayerState.PLAYING) {
            Log.i(LOG_TAG, "mMediaPlayer.seekTo(msec)");
            mMediaPlayer.seekTo(msec);
        }

        if (currentState == PlayerState.PAUSED) {
            Log.i(LOG_TAG, "mMediaPlayer.seekTo(msec)");
            mMediaPlayer.seekTo(msec);
            mMediaPlayer.start();
            setState(PlayerState.PLAYING);
        }
        return;
    }

    /**
     * Needs JELLY_BEAN or later; on older systems, or outside PLAYING and PAUSED, nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void selectTrack(Integer trackIndex) {
        if (isInPlaybackState() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMediaPlayer.selectTrack(trackIndex.intValue());
        }
    }

    /**
     * Only stores the ratio; it is applied at the next video size change.
     */
    public void setAspectRatio(float W, float H){
        aspectW = W;
        aspectH = H;
    }

    public void setAutoCrop(int x, int y) {
        cropX = x;
        cropY = y;
        if (fitMode == FitMode.FIT_TO_SIZE) {
            requestLayout();
        }
    }

    /**
     * Stores the mode and always requests a new layout, even when the mode is unchanged.
     */
    public void setFitMode(FitMode fitmode) {
        fitMode = fitmode;
        requestLayout();
    }

    public void setPlayerCallbacks(PlayerCallbacks playercallbacks) {
        playerCallbacks = playercallbacks;
    }

    /**
     * Any current player is released and the state forced to STOPPED, whether or not the Uri is
     * null. A null Uri leaves no source, so play() then returns without doing anything.
     */
    public void setSource(Uri uri) {
        if (uri == null) {
            source = null;
            setState(PlayerState.STOPPED);
        }
        if (mMediaPlayer != null) {
            releaseMplayer();
        }
        setState(PlayerState.STOPPED);
        source = uri;
        mSeekWhenPrepared = 0;
        return;
    }

    public void setSource(String url) {
        setSource(Uri.parse(url));
    }

    public void setZoom(float value) {
        zoom = value;
        if (fitMode == FitMode.FIT_TO_USER) {
            requestLayout();
        }
    }

    /**
     * Does nothing when no player exists, so an already stopped view sends no callback.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            releaseMplayer();
            setState(PlayerState.STOPPED);
        }
    }

    /**
     * Acts only in FIT_TO_USER. The limit is checked before adding 0.1, so the zoom can end just
     * above 1.5: a zoom of 1.45 set through setZoom becomes 1.55.
     */
    public void zoomIn() {
        if (fitMode == FitMode.FIT_TO_USER && zoom < 1.5F) {
            zoom = 0.1F + zoom;
            requestLayout();
        }
    }

    /**
     * Mirrors zoomIn with a lower limit of 0.5, so 0.55 becomes 0.45.
     */
    public void zoomOut() {
        if (fitMode == FitMode.FIT_TO_USER && zoom > 0.5F) {
            zoom = zoom - 0.1F;
            requestLayout();
        }
    }

}
