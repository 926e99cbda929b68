package tv.branerex.left_bar;

import android.content.res.Resources;
import android.databinding.i;
import android.databinding.k;
import android.widget.ImageView;

import tv.branerex.BaseViewModel;
import tv.branerex.R;
import tv.branerex.left_bar.groups.GroupVm;

/**
 * Owns the side bar's open flags and child models and forwards their changes to one listener.
 */
public class LeftBarViewModel extends BaseViewModel {


    public final k expanded          = new k(true);
    public final k volumeMenuOpen    = new k(false);
    public final k videoMenuOpen     = new k(false);
    public final k groupMenuOpen     = new k(false);
    public final k settingsMenuOpen  = new k(false);

    public final VolumeControllerViewModel volumeController = new VolumeControllerViewModel();
    public final VideoSizeVm videoSize  = new VideoSizeVm();
    public final GroupVm groups         = new GroupVm();

    private LeftBarListener listener;


    /**
     * Closes the other three menus but does not open settings itself; the view is expected to set
     * that flag. The other show methods work the same way.
     */
    public void showSettingsMenu() {
        groupMenuOpen.a(false);
        volumeMenuOpen.a(false);
        videoMenuOpen.a(false);
    }

    public void showVideoMenu() {
        volumeMenuOpen.a(false);
        groupMenuOpen.a(false);
        settingsMenuOpen.a(false);
    }

    public void showVolumeMenu() {
        videoMenuOpen.a(false);
        groupMenuOpen.a(false);
        settingsMenuOpen.a(false);
    }

    public void showGroupMenu() {
        volumeMenuOpen.a(false);
        videoMenuOpen.a(false);
        settingsMenuOpen.a(false);
    }

    /**
     * Maps sizeMode 0, 1, 2 to icons; other values leave the image unchanged.
     */
    public static void setVideoSizeIcon(ImageView imageView, int n) {
        Resources res = imageView.getResources();
        switch (n) {
            case 0: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_normal));
                break;
            }
            case 1: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_full));
                break;
            }
            case 2: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_crop));
                break;
            }
        }
    }

    public void setListener(LeftBarListener listener) {
        this.listener = listener;
    }

    public interface LeftBarListener {
        public void onMenuToggled(MenuItem item, boolean state);
        public void onVolumeChanged(int volume);
        void onAction(LeftBarAction action);
    }

    public enum MenuItem {
        menuVolume, menuVideo, menuGroup, menuSettings
    }

    public enum LeftBarAction {
        changeVideo,
        changeGroup,
        showDialogSettings,
        showDialogAbout,
        showDialogSendLetter,
        showAddChannelActivity;
    }

    /**
     * Listeners registered here fire on every change, including the programmatic closes in the
     * show methods, so onMenuToggled also reports closes.
     */
    public LeftBarViewModel() {
        // Any sizeMode change, including the one caused by a flag toggle, is reported as
        // changeVideo.
        videoSize.sizeMode.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null) {
                    listener.onAction(LeftBarAction.changeVideo);
                }
            }
        });

        // After a group is picked, the listener hears changeGroup and then the group menu closes.
        groups.selectGroup(new GroupVm.GroupSelectionListener() {
            @Override
            public void onGroupIdSelected(int id) {
                if (listener != null) {
                    listener.onAction(LeftBarAction.changeGroup);
                }
                groupMenuOpen.a(false);
            }
        });

        volumeController.volume.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null) {
                    // Sends the value already clamped by setVolume when changed through it.
                    listener.onVolumeChanged(volumeController.volume.b());
                }
            }
        });

        volumeMenuOpen.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null) {
                    listener.onMenuToggled(MenuItem.menuVolume, volumeMenuOpen.b());
                }
            }
        });

        videoMenuOpen.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuVideo, videoMenuOpen.b());
            }
        });

        groupMenuOpen.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuGroup, groupMenuOpen.b());
            }
        });

        settingsMenuOpen.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuSettings, settingsMenuOpen.b());
            }
        });
    }

    /**
     * Each dialog action is sent before the settings menu closes, so the listener sees the action
     * first.
     */
    public void showAbout() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogAbout);

        settingsMenuOpen.a(false);
    }

    public void showSendLetter() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogSendLetter);

        settingsMenuOpen.a(false);
    }

    public void showSettings() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogSettings);

        settingsMenuOpen.a(false);
    }

    public void closeMenus() {
        settingsMenuOpen.a(false);
        groupMenuOpen.a(false);
        volumeMenuOpen.a(false);
        videoMenuOpen.a(false);
    }

    /**
     * Unlike the dialog actions, this leaves the menus as they are.
     */
    public void showAddChannel() {
        if (listener != null)
            listener.onAction(LeftBarAction.showAddChannelActivity);
    }

    @Override
    public void start() {
        groups.start();
    }

    @Override
    public void stop() {
        groups.stop();
    }
}
