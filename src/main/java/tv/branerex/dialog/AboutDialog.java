/*
 * Shows an information screen with three ways out: two close buttons that dismiss it, a button
 * that swaps it for the feedback dialog, and a link that opens a web page through a view intent.
 * Each creation and dismissal is logged through Crashlytics, and the window is made title-less and
 * full-screen before the layout is attached.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import tv.branerex.R;

public class AboutDialog extends Dialog {



    private View linkSite;


    public AboutDialog(Context context) {
        super(context);


    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "AboutDialog", "dismiss");
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Crashlytics.log(Log.INFO, "AboutDialog", "onCreate");
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_about);

        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // The feedback dialog is shown first and this one dismissed after, so the screen is
        // replaced rather than stacked.
        findViewById(R.id.open_send_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendMessageDialog(getContext()).show();
                dismiss();

            }
        });

        linkSite = findViewById(R.id.link_site);
        linkSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the address to whatever app handles a view intent for it; this dialog
                // stays open meanwhile.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("http://app-site.example"));
                getContext().startActivity(intent);
            }
        });



        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDialog.this.dismiss();
            }
        });
        // Gives the close button initial focus so key navigation starts there.
        findViewById(R.id.close_button).requestFocus();

    }
}
