/*
 * Displays a one-time greeting tied to one app version: show() opens it only when the running
 * version code equals targetVersionCode and PlayerSession has not yet recorded the greeting for
 * that code. The version label keeps its layout text with the version name appended after a space.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.R;

public class HiDialog extends Dialog {
    /**
     * Compared with AppInfo.getVersionCode(), and also the key under which the greeting is
     * recorded as shown.
     */
    private int targetVersionCode = 79;
    private PlayerSession settings;

    public HiDialog(Context context) {
        super(context);
        // Fetched in the constructor rather than onCreate because show() reads it before the
        // dialog has been created.
        settings = BranerexApp.instance.getPlayerSession();
    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "HiDialog", "dismiss");
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.INFO, "HiDialog", "onCreate");

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dilaog_hi);

        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((TextView)findViewById(R.id.ver)).setText(((TextView)findViewById(R.id.ver)).getText()+" "+AppInfo.getVersionName());


        findViewById(R.id.config_close_button).requestFocus();

    }

    // Shown only once, and only for the matching version code.
    @Override
    public void show() {
        if (targetVersionCode == AppInfo.getVersionCode() && !settings.wasGreetingShown(targetVersionCode)) {
            super.show();
        }
        // The greeting is marked shown on every call, whether it appeared or not, so any later
        // show() for this code never opens it.
        settings.setGreetingShown(targetVersionCode);
    }
}
