/*
 * Offers to restart playback after the source is lost, with an optional second restart button and
 * an optional ten-second countdown that restarts on its own. Setters choose the listener and both
 * options before show(), which resets the label and counter and starts or stops a java.util.Timer.
 * Clicks, the countdown and hide() all end in dismiss(), which stops the timer, and the dialog
 * cannot be cancelled by the back key.
 */
package tv.branerex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import java.util.Timer;
import java.util.TimerTask;

import tv.branerex.R;

public class SourceLostDialog extends Dialog implements View.OnClickListener {



    public interface SourceLostListener {
        void onRestart();
        void onLowRestart();
    }
    Activity ownerActivity;
    Button restartButton;
    Button lowRestartButton;
    boolean autoRestart = false;
    boolean showLowRestart = false;
    SourceLostListener listener;

    Timer countdownTimer = null;
    private int secondsLeft = 10;
    /**
     * Written on the timer thread and read on the UI thread when the button text is updated.
     */
    String restartLabel = "Повтор";

    public SourceLostDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity or this cast throws; the activity is needed to run timer
        // updates on the UI thread.
        ownerActivity = (Activity)context;
        // The layout is set in the constructor so the buttons exist before show() touches them.
        setContentView(R.layout.dialog_source_lost);
        restartButton = (Button)findViewById(R.id.sourcelost_restart_button);
        lowRestartButton = (Button)findViewById(R.id.sourcelost_low_restart_button);
        restartButton.setOnClickListener(this);
        lowRestartButton.setOnClickListener(this);
        restartButton.setText(restartLabel);



    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "SourceLostDialog", "dismiss");
        super.dismiss();

        stopCountdown();

    }

    @Override
    public void hide() {
        super.hide();
        // hide() is turned into a full dismiss, so a hidden dialog does not keep its countdown
        // running.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs, which also stops any countdown; with no
        // listener a click only closes it.
        dismiss();
        if (listener==null) {
            return;
        }
        switch (view.getId()) {
            case R.id.sourcelost_restart_button: {
                listener.onRestart();
                break;
            }
            case R.id.sourcelost_low_restart_button: {
                listener.onLowRestart();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside taps do not close it; only the buttons or the countdown do.
        setCancelable(false);
    }


    @Override
    public void show() {
        Crashlytics.log(Log.INFO, "SourceLostDialog", "show");
        super.show();
        // Each showing starts again at 10 with the plain label, even if an earlier countdown had
        // put a number on the button.
        secondsLeft = 10;
        restartLabel = "Повтор";
        restartButton.setText(restartLabel);
        if (autoRestart){
            startCountdown();
        } else {
            stopCountdown();
        }
        if (showLowRestart) {
            lowRestartButton.setVisibility(View.VISIBLE);
        } else {
            lowRestartButton.setVisibility(View.GONE);
        }
    }

    private void startCountdown() {

        // Stopping first keeps a single timer even if show() is called again while counting.
        stopCountdown();

            countdownTimer = new Timer();
            // The first tick comes one second after scheduling, then one per second, on the
            // Timer's own thread, which is why UI changes go through runOnUiThread.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // A tick while the dialog is not showing does nothing and leaves secondsLeft
                    // unchanged.
                    if (!isShowing()) {
                        return;
                    }
                    secondsLeft--;
                    restartLabel = "Повтор ("+secondsLeft+")";
                    ownerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            restartButton.setText(restartLabel);
                        }
                    });
                    // After 10 one-second ticks (10 to 0), the dialog restarts automatically
                    // through onRestart on the UI thread, just as if Restart had been pressed.
                    if (secondsLeft==0) {
                        stopCountdown();
                        ownerActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        if (listener!=null) {
                            listener.onRestart();
                        }
                        dismiss();
                            }
                        });
                    }
                }
            }, 1000, 1000);

    }


    private void stopCountdown() {
        // Does nothing when no timer runs, so it can be called any number of times.
        if (countdownTimer == null) {
            return;
        }
        countdownTimer.cancel();
        countdownTimer = null;
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;

    }

    public void setShowLowRestart(boolean showLowRestart) {
        this.showLowRestart = showLowRestart;
    }

    public void setListener(SourceLostListener listener) {
        this.listener = listener;
    }
}
