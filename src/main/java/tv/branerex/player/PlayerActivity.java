/*
 * Runs a full-screen channel player driven by remote-control keys, passing each key to
 * PlayerManager. onCreate builds the PlayerManager and a Handler for digit entry. dispatchKeyEvent
 * picks an action from the key code, whether the menu is visible and whether the key went down or
 * up. Number keys build a channel number that a delayed runnable plays two seconds after the last
 * digit. Pausing cancels that runnable, prepares the player for teardown and finishes the
 * activity; onDestroy then destroys the player and ends the process unless the key-1050 branch set
 * notExit.
 */
package tv.branerex.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import tv.branerex.PromTvActivity;
import tv.branerex.R;

public class PlayerActivity extends Activity {
    private static String TAG = "Player Activity";
    private Activity activity;
    private PlayerManager playerManager;
    private Handler hideChannelNum;
    private HideChannelNumRunable hideChannelNumRunable;
    /**
     * -1 means no digits have been typed yet; clickNumber and HideChannelNumRunable both rely on
     * this value.
     */
    int currentChannelNumber = -1;
    private TextView channelNum;
    /**
     * Only the key-1050 branch sets this, just before starting PromTvActivity, so onDestroy then
     * skips ending the process.
     */
    private boolean notExit = false;
    /**
     * Event time of the last menu focus step; reset to 0 on key release so the next press moves
     * focus at once.
     */
    long focusStartTime = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Start Branerex");

        activity = this;
        playerManager = new PlayerManager();
        playerManager.initPlayer(this);
        notExit = false;
        hideChannelNum = new Handler();
        hideChannelNumRunable = new HideChannelNumRunable();
        // Shows the digits typed so far; HideChannelNumRunable clears and hides it.
        channelNum = (TextView) findViewById(R.id.channelNumber);
    }

    @Override
    protected void onPause() {
        // Dropping the pending runnable keeps a half-typed number from being played once teardown
        // has started.
        hideChannelNum.removeCallbacks(hideChannelNumRunable);
        playerManager.prepareToDestroyPlayer();
        super.onPause();
        // Finishing on pause means leaving the screen always ends this activity and leads to
        // onDestroy.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        playerManager.destroyPlayer();
        super.onDestroy();
        if (!notExit) {
            // Ends the whole process with status 0, not just this activity.
            Runtime.getRuntime().exit(0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every branch except the final else consumes the event and returns true without calling
        // super.
        boolean handled = true;
        if (playerManager.isNeedDestroy) {
            // player is shutting down: swallow all keys
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Center key in the menu plays the focused channel, closing the menu if
                // playFocusChannel returns false; outside the menu it starts playback if nothing
                // is playing, otherwise it opens the menu.
                if (playerManager.isMenuVisible()) {
                    if (!playerManager.playFocusChannel()) {
                        playerManager.showMenu(false);
                    }
                } else {
                    if (!playerManager.isPlayVideo()) {
                        playerManager.playChannel();
                    } else {
                        playerManager.showMenu(true);
                    }
                }
            }
        } else if (event.getKeyCode() == 1050) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                notExit = true;
                Intent intent = new Intent(getApplicationContext(), PromTvActivity.class);
                intent.putExtra("restartSettings", 1);
                startActivity(intent);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Throttles held keys so repeated ACTION_DOWN events move focus at most once per
                // 300 ms; with repeats every 50 ms, focus moves on the first press and then about
                // every seventh repeat.
                if (event.getEventTime() - focusStartTime > 300) {
                    playerManager.upFocusChannel();
                    focusStartTime = event.getEventTime();
                }
            } else {
                focusStartTime = 0;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getEventTime() - focusStartTime > 300) {
                    playerManager.downFocusChannel();
                    focusStartTime = event.getEventTime();
                }
            } else {
                focusStartTime = 0;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && !playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Outside the menu, up switches with -1 and down with +1, and only on release.
                playerManager.playNextOrPreviousChannelWithStars(-1);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.playNextOrPreviousChannelWithStars(1);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // left/right are consumed without action
        } else if (event.getKeyCode() == 10003) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.toogleChannelStream();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.listUpFocusChannel();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.listDownFocusChannel();
            }
        } else if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the digit
                // 0 to 9.
                clickNumber(event.getKeyCode() - KeyEvent.KEYCODE_0);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage(R.string.exit_from_program)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing runs onPause and onDestroy, which end the process
                                // because notExit is still false.
                                activity.finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } else {
            // Keys not matched above get the default Activity handling and its result.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private class HideChannelNumRunable implements Runnable {
        @Override
        public void run() {
            // Plays the number built from the digits, then restores the -1 value and clears the
            // display.
            playerManager.playChannelIndex(currentChannelNumber);
            currentChannelNumber = -1;
            channelNum.setText("");
            channelNum.setVisibility(View.INVISIBLE);
        }
    }

    private void clickNumber(int num) {
        // Each digit shifts the number left: typing 1, 2, 3 gives 1, 12, 123. Digits are accepted
        // while the value is below 10000, so at most five are taken; after 99999 further digits
        // are ignored.
        if (currentChannelNumber < 10000) {
            Log.i("", "click num " + num);
            if (currentChannelNumber == -1) {
                currentChannelNumber = num;
                startTimer_hideChannelNum();
            } else {
                currentChannelNumber = currentChannelNumber * 10;
                currentChannelNumber = currentChannelNumber + num;
                restartTimer_hideChannelNum();
            }
        }
    }

    private void restartTimer_hideChannelNum() {
        // Cancelling and re-posting restarts the two-second window with each further digit.
        hideChannelNum.removeCallbacks(hideChannelNumRunable);
        hideChannelNum.postDelayed(hideChannelNumRunable, 2000);
        channelNum.setText("" + currentChannelNumber);
    }

    private void startTimer_hideChannelNum() {
        // Used for the first digit only, when nothing is pending, so there is no removeCallbacks
        // here; it also makes the view visible.
        hideChannelNum.postDelayed(hideChannelNumRunable, 2000);
        channelNum.setText("" + currentChannelNumber);
        channelNum.setVisibility(View.VISIBLE);
        Log.i("", "Strat timer");
    }

}
