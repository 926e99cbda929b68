/*
 * A reusable confirm dialog whose title, text and button labels are set by callers; it builds its
 * whole view in the constructor so those setters work before show(). The right button reports
 * onConfirm and the left onCancel to an optional listener, and either then closes the dialog; the
 * close button dismisses without telling the listener.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import tv.branerex.R;

public class TwoButtonDialog extends Dialog {

    public interface TwoButtonListener {
        void onConfirm();
        void onCancel();
    }

    private Button rightButton;
    private Button leftButton;
    private TextView messageView;
    private TextView titleView;
    private TwoButtonListener listener;


    public TwoButtonDialog(Context context) {
        super(context);
        // Features are requested here in the constructor, before setContentView, as Android
        // requires, rather than in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_two_button);
        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView)findViewById(R.id.dialog_text);
        rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        leftButton = (Button) findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        // The right, confirming button gets initial focus.
        rightButton.requestFocus();
        Crashlytics.log(Log.INFO, "TwoButtonDialog", "constructor");
    }

    /**
     * Callable any time after construction, since the views are looked up in the constructor.
     */
    public void setTitleAndText(String title, String text) {
        titleView.setText(title);
        messageView.setText(text);
    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "TwoButtonDialog", "dismiss");
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Making the dialog non-cancelable also hides the close button; passing true later does
        // not bring it back.
        if (!flag) {
            findViewById(R.id.config_close_button).setVisibility(View.GONE);
        }
    }

    /**
     * The first label goes to the left, cancelling button and the second to the right, confirming
     * one.
     */
    public void setButtonLabels(String leftLabel, String rightLabel) {
        rightButton.setText(rightLabel);
        leftButton.setText(leftLabel);
    }

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

}
