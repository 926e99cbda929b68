/*
 * Builds a channel number from digit key presses, shows the number panel while typing, and commits
 * after 3 seconds without a new digit or when finishInput is called directly. A commit passes the
 * number to the listener and resets the panel.
 */
package tv.branerex.main;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.os.Handler;

import tv.branerex.BaseViewModel;

public class ChannelNumberPanelVm extends BaseViewModel
{
    public ObservableInt channelNumber = new ObservableInt(0);
    public ObservableBoolean visible = new ObservableBoolean(false);

    public interface OnChannelNumberListener
    {
        void onChannelNumber(int number);
    }

    private OnChannelNumberListener listener;

    private Runnable hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            finishInput();
        }
    };
    private Handler handler = new Handler();

    public void setListener(OnChannelNumberListener listener)
    {
        this.listener = listener;
    }

    /**
     * Appends the digit to the current number: 12 followed by 5 gives 125, and a further 7 gives
     * 1257, which is clamped to 999. Removing the pending callback before posting means each press
     * restarts the 3000 ms countdown.
     */
    public void pressDigit(int digit)
    {
        int num = channelNumber.get() * 10 + digit;

        if (num > 999)
        {
            num = 999;
        }

        channelNumber.set(num);
        visible.set(true);

        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 3000);
    }

    /**
     * Reports the number before resetting it to 0, so the listener receives the typed value. The
     * timer is removed so a manual commit is not followed by a second commit from the pending
     * callback.
     */
    public void finishInput()
    {
        if (listener != null)
        {
            listener.onChannelNumber(channelNumber.get());
        }

        visible.set(false);
        channelNumber.set(0);
        handler.removeCallbacks(hideRunnable);
    }
}
