/*
 * Activity base that keeps the app full screen. It hides the status and navigation bars on create,
 * whenever the system reports the status bar shown again, 500 ms after a volume key and 300 ms
 * after the window regains focus. Delayed hides go through one Handler with the activity itself as
 * the Runnable, so each new request replaces any pending one.
 */
package tv.branerex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class FullscreenActivity extends AppCompatActivity implements Runnable{
    private Handler handler = new Handler();
    /**
     * When false, hideSystemUi returns at once, which turns off every hide path together.
     */
    public boolean fullscreenEnabled = true;

    public void hideSystemUi(){
        if(!fullscreenEnabled)
            return;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-hides only when the fullscreen bit is cleared, that is, when the bars have
                // come back.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    hideSystemUi();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Removing before posting leaves a single pending hide and restarts its delay, so a
            // burst of presses hides the bars once, 500 ms after the last press.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 300);
        } else {
            // Cancels a pending hide so it does not run while the window lacks focus.
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        hideSystemUi();
    }
}
