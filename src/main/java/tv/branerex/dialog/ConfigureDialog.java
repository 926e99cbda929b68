/*
 * Lets the user pick stream quality, player type and two interface size percentages, writing each
 * choice straight into the PlayerSession and InterfaceSizeSettings taken from the application in
 * onCreate. Check buttons act as radio groups by unchecking their siblings in the click handlers,
 * and show() sets them again from the stored settings each time the dialog appears. Choosing a
 * player type offers to restart the app through an alarm followed by a process exit. Size buttons
 * post a SizeChangedEvent and make the dialog background transparent for five seconds.
 */
package tv.branerex.dialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.R;
import tv.branerex.SplashActivity;
import tv.branerex.databinding.SettingsBaseBinding;
import tv.branerex.events.SizeChangedEvent;

public class ConfigureDialog extends Dialog {
    /**
     * Shared player preferences; assigned in onCreate, so null until the dialog is first created.
     */
    private PlayerSession settings;
    /**
     * Generated binding for the settings layout; also created in onCreate, and used by show().
     */
    private SettingsBaseBinding binding;

    private InterfaceSizeSettings interfaceSizeSettings;


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the dialog.
     */
    private Handler handler = new Handler();
    /**
     * Puts the opaque white background back; the null check covers a run when no window is
     * available.
     */
    private Runnable restoreBackground = new Runnable() {
        @Override
        public void run() {
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            }
        }
    };

    public ConfigureDialog(Context context) {
        super(context);

    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "ConfigureDialog", "dismiss");
        super.dismiss();
        // Drops any pending background restore so it does not run after the dialog has closed.
        handler.removeCallbacks(restoreBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.INFO, "ConfigureDialog", "onCreate");
        settings = BranerexApp.instance.getPlayerSession();
        interfaceSizeSettings = BranerexApp.instance.getInterfaceSizeSettings();


        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_settings,
                null, false);
        setContentView(binding.getRoot());


        // The two quality buttons work as a pair: clicking one unchecks the other and stores 1000
        // or 500 as the quality.
        binding.quality1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.quality500Button.setChecked(false);
                settings.setQuality(1000);
            }
        });
        binding.quality500Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.quality1000Button.setChecked(false);
                settings.setQuality(500);
            }
        });
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Player type buttons store 1, 2 or 3, each clearing the other two; the type is saved
        // before the restart prompt, so it stays saved whatever the user answers.
        binding.openMaxPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.standardPlayerButton.setChecked(false);
                binding.exoPlayerButton.setChecked(false);
                settings.setPlayerType(1);
                ConfigureDialog.this.showRestartDialog();
            }
        });
        binding.standardPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.openMaxPlayerButton.setChecked(false);
                binding.exoPlayerButton.setChecked(false);
                settings.setPlayerType(2);
                ConfigureDialog.this.showRestartDialog();
            }
        });
        binding.exoPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.openMaxPlayerButton.setChecked(false);
                binding.standardPlayerButton.setChecked(false);
                settings.setPlayerType(3);
                ConfigureDialog.this.showRestartDialog();
            }
        });

        // Labels use the form "N %" with Locale.US so the handlers below can parse them back by
        // cutting off the last two characters.
        binding.textSizeText.setText(String.format(Locale.US,"%d %%", interfaceSizeSettings.textSize.get()));
        binding.textSizeMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranerexApp.instance.getEventBus().post(new SizeChangedEvent());
                showTransparentBackground();

                // The current size is read from the label, not from the settings: "100 %" minus
                // its last two characters is "100", which becomes 90 here.
                String current = binding.textSizeText.getText().toString();
                int size = Integer.parseInt(current.substring(0, current.length()-2));
                size -= 10;
                // Ten is the floor: at "10 %" the subtraction gives 0, which is raised back to 10.
                if (size < 10) {
                    size = 10;
                }
                binding.textSizeText.setText(String.format(Locale.US,"%d %%", size));
                interfaceSizeSettings.setTextSize(size);

            }
        });
        binding.textSizeAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranerexApp.instance.getEventBus().post(new SizeChangedEvent());
                showTransparentBackground();
                String current = binding.textSizeText.getText().toString();
                // Adding has no upper limit in this handler; "100 %" becomes "110 %".
                int size = Integer.parseInt(current.substring(0, current.length()-2));
                size += 10;
                binding.textSizeText.setText(String.format(Locale.US,"%d %%", size));
                interfaceSizeSettings.setTextSize(size);
            }
        });

        // Menu size works like text size: it starts from getMenuSize(), steps by 10 and has the
        // same floor of 10 on the minus button.
        binding.menuSizeText.setText(String.format(Locale.US,"%d %%", interfaceSizeSettings.getMenuSize()));
        binding.menuSizeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranerexApp.instance.getEventBus().post(new SizeChangedEvent());
                showTransparentBackground();

                String current = binding.menuSizeText.getText().toString();
                int size = Integer.parseInt(current.substring(0, current.length()-2));
                size -= 10;
                if (size < 10) {
                    size = 10;
                }
                binding.menuSizeText.setText(String.format(Locale.US,"%d %%", size));
                interfaceSizeSettings.setMenuSize(size);

            }
        });

        binding.menuSizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranerexApp.instance.getEventBus().post(new SizeChangedEvent());
                showTransparentBackground();
                String current = binding.menuSizeText.getText().toString();
                int size = Integer.parseInt(current.substring(0, current.length()-2));
                size = size + 10;

                binding.menuSizeText.setText(String.format(Locale.US,"%d %%", size));

                interfaceSizeSettings.setMenuSize(size);
            }
        });


    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, which creates binding and settings, so it
        // must come before the reads below.
        super.show();
        int quality = settings.getQuality();
        int playerId = settings.getPlayerType();
        binding.openMaxPlayerButton.setChecked(playerId==1);
        binding.standardPlayerButton.setChecked(playerId==2);
        binding.exoPlayerButton.setChecked(playerId==3);

        // Any stored quality other than 1000 checks the 500 button.
        if (quality == 1000) {
            binding.quality1000Button.setChecked(true);
        } else {
            binding.quality500Button.setChecked(true);
        }
    }

    // Clears the dialog background; it is restored after 5 seconds.
    private void showTransparentBackground() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Removing the pending restore first means each size click restarts the full five-second
        // wait instead of stacking several restores.
        handler.removeCallbacks(restoreBackground);
        handler.postDelayed(restoreBackground, 5 * 1000);
    }

    /**
     * Asks in a plain AlertDialog whether to restart now; the negative answer only closes the
     * prompt and keeps the saved setting.
     */
    private void showRestartDialog() {
        (new AlertDialog.Builder(getContext())).setTitle(getContext().getString(R.string.app_name)).
                setMessage("Изменения вступят в силу после перезапуска приложения.\nПерезапустить приложение?").setNegativeButton("Нет",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Schedule the splash screen to start shortly, then end the process.
                Intent orgIntent = new Intent(getContext(), SplashActivity.class);
                // With a fixed request code, FLAG_CANCEL_CURRENT cancels any earlier pending
                // intent for the same splash intent before creating this one.
                int PendingIntent_id = 123456;
                PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), PendingIntent_id, orgIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm fires 100 ms after now on the wall clock; it is held by the system
                // outside this process, so it outlives the System.exit below and relaunches the
                // splash screen.
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                dialog.dismiss();
                System.exit(0);
            }
        }).show();
    }
}
