/*
 * Turns vertical swipes over the middle of the screen into one-step changes of the music stream
 * volume, and shows a volume overlay that hides three seconds after the last change. The
 * constructor copies the stream's maximum and current volume into observables, then registers a
 * callback so that each later change of `volume` is written back to `AudioManager` and shows the
 * overlay. `onTouch` remembers the Y position of the last step; each move farther than the
 * threshold counts as one step, and `adjustVolume` clamps the result to [0, max] before setting
 * the observable. `measureDisplay` supplies the screen size that `isInSafeArea` scales its bounds
 * from.
 */
package tv.branerex.main;

import android.app.Activity;
import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Tracks the display size and the media volume;
 * vertical swipes change the volume and show the volume overlay
 */
public class SwipeVolumeControl implements View.OnTouchListener {

    float displayWidth = 0.0f;
    float displayHeight = 0.0f;
    /**
     * Replaced in the constructor by 25dp converted to pixels; at a density of 2 that is 50 px.
     */
    float swipeThreshold = 100f;

    public final ObservableBoolean overlayVisible = new ObservableBoolean(false);
    public final ObservableInt maxVolume = new ObservableInt(100);
    public final ObservableInt volume = new ObservableInt(0);

    Activity activity;
    AudioManager audioManager;

    // number of volume changes to let pass without touching the stream volume
    int skipCount = 2;

    public SwipeVolumeControl(Activity activity) {
        this.activity = activity;
        // Converts 25dp to pixels for this device so a swipe step needs the same physical distance
        // on any screen density.
        swipeThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, activity.getResources().getDisplayMetrics());
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Both values are set before the callback is added, so this initial sync does not write
        // back to the stream or count against `skipCount`.
        maxVolume.set(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.set(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volume.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {
                // While `skipCount` is above zero a change is swallowed: the stream volume is left
                // alone and the overlay stays hidden.
                if(skipCount > 0) {
                    --skipCount;
                    return;
                }
                ObservableInt vol = (ObservableInt) observable;
                Log.e("vol", "observable " + vol.get() + " old " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                // Flags 0 means no system volume UI and no sound; the app's own overlay is shown
                // instead.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol.get(), 0);
                scheduleHide();
                overlayVisible.set(true);
            }
        });

        // Without a successful measurement both sizes stay 0, and no touch point can then fall
        // inside the safe area, so swipes change nothing.
        measureDisplay();
    }

    /**
     * Created during construction, so it posts to the looper of the thread that builds this
     * object.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            overlayVisible.set(false);
        }
    };

    private void scheduleHide() {
        // Removing the pending hide first restarts the three-second countdown, so the overlay
        // stays up while changes keep coming.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }

    public void measureDisplay() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            // From API 17 the real metrics include the system bars; older versions call the hidden
            // raw-size methods by reflection. If either path throws, the previous sizes are kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
                displayWidth = metrics.widthPixels;
                displayHeight = metrics.heightPixels;
            }
            else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                displayWidth = (Integer) mGetRawW.invoke(display);
                displayHeight = (Integer) mGetRawH.invoke(display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean touchDisabled = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false when disabled lets the view handle the event as if no listener were set.
        if(touchDisabled)
            return false;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();
        }

        // The start Y moves to the current Y only after a step inside the safe area, so outside it
        // the distance keeps growing and `swiping` stays set. With a 50 px threshold, a move from
        // Y 400 to 460 gives one step down and the new start becomes 460.
        if(event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - touchStartY) > swipeThreshold) {

            if(isInSafeArea(event.getX(), event.getY())) {
                // Y grows downward, so dragging down lowers the volume and dragging up raises it.
                if (event.getY() - touchStartY > 0) {
                    adjustVolume(-1);
                }
                else {
                    adjustVolume(1);
                }
                touchStartY = event.getY();
            }
            swiping = true;
        }

        // Returning true for the release that ends a swipe consumes it; releases without a swipe
        // stay unconsumed.
        if(event.getAction() == MotionEvent.ACTION_UP && swiping) {
            swiping = false;
            touchStartY = 0;
            return true;
        }

        return false;
    }

    /**
     * On a 1920x1080 display a point counts only if y is between 324 and 972 and x is between 384
     * and 1536: not in the top 30%, the bottom 10% or the 20% side bands.
     */
    private boolean isInSafeArea(float x, float y) {
        return (y > displayHeight * 0.3f)
                && (y < displayHeight - displayHeight * 0.1f)
                && (x > displayWidth * 0.2f)
                && (x < displayWidth - displayWidth * 0.2f);
    }

    public void adjustVolume(int delta) {
        // Reads the live stream volume, not the observable, so volume changes made outside this
        // class are the base for the step.
        int oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int newVolume = oldVolume + delta;

        if(newVolume > maxVolume.get()) {
            newVolume = maxVolume.get();
        }

        if(newVolume < 0) {
            newVolume = 0;
        }

        volume.set(newVolume);
    }

    /**
     * Removes hide callbacks and dismisses the overlay
     * @return true if overlay was visible at the moment of the method call
     */
    public boolean dismissOverlay() {
        // The pending hide is cancelled even when the overlay is already hidden.
        handler.removeCallbacks(hideRunnable);
        if(overlayVisible.get()) {
            overlayVisible.set(false);
            return true;
        }
        return false;
    }

    /**
     * Set on ACTION_DOWN, moved after each step and reset to 0 when a swipe ends.
     */
    private float touchStartY = 0f;
    private boolean swiping = false;

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }
}
