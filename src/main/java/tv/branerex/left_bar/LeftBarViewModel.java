/*
 * Drives the left sidebar: observable flags for four menus plus nested view models for volume,
 * video size and channel groups. The constructor attaches callbacks to those flags and child
 * values so each change is forwarded to one optional LeftBarListener as a menu toggle, volume
 * change or action. The listener is checked for null when a callback fires, so setListener can
 * come after construction. UI methods only flip flags or report actions, and start and stop pass
 * lifecycle calls down to the groups view model.
 */
package tv.branerex.left_bar;

import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.widget.ImageView;

import tv.branerex.BaseViewModel;
import tv.branerex.R;
import tv.branerex.left_bar.groups.GroupVm;

public class LeftBarViewModel extends BaseViewModel {


    public final ObservableBoolean expanded          = new ObservableBoolean(true);
    public final ObservableBoolean volumeMenuOpen    = new ObservableBoolean(false);
    public final ObservableBoolean videoMenuOpen     = new ObservableBoolean(false);
    public final ObservableBoolean groupMenuOpen     = new ObservableBoolean(false);
    public final ObservableBoolean settingsMenuOpen  = new ObservableBoolean(false);

    public final VolumeControllerViewModel volumeController = new VolumeControllerViewModel();
    public final VideoSizeVm videoSize  = new VideoSizeVm();
    public final GroupVm groups         = new GroupVm();

    private LeftBarListener listener;


    /**
     * Clears the other three menu flags but leaves settingsMenuOpen itself unchanged, a pattern
     * the next three methods share. ObservableBoolean notifies only on an actual change, so flags
     * already false fire no onMenuToggled.
     */
    public void showSettingsMenu() {
        groupMenuOpen.set(false);
        volumeMenuOpen.set(false);
        videoMenuOpen.set(false);
    }

    public void showVideoMenu() {
        volumeMenuOpen.set(false);
        groupMenuOpen.set(false);
        settingsMenuOpen.set(false);
    }

    public void showVolumeMenu() {
        videoMenuOpen.set(false);
        groupMenuOpen.set(false);
        settingsMenuOpen.set(false);
    }

    public void showGroupMenu() {
        volumeMenuOpen.set(false);
        videoMenuOpen.set(false);
        settingsMenuOpen.set(false);
    }

    /**
     * Maps the size mode to its icon: 0 normal, 1 full, 2 crop, the same numbering VideoSizeVm
     * stores; any other value leaves the image as it was.
     */
    public static void setVideoSizeIcon(ImageView imageView, int sizeMode) {
        Resources res = imageView.getResources();
        switch (sizeMode) {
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

    /**
     * Receives every notification the sidebar emits; nothing is sent while no listener is set.
     */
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

    public LeftBarViewModel() {
        // Fires changeVideo whenever the size mode changes; the new mode is not passed, so the
        // listener reads it from videoSize.
        videoSize.sizeMode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null) {
                    listener.onAction(LeftBarAction.changeVideo);
                }
            }
        });

        groups.setSelectionListener(new GroupVm.GroupSelectionListener() {
            @Override
            public void onGroupIdSelected(int id) {
                // The group change is reported before the menu closes, so the listener sees
                // changeGroup and then, if the menu was open, onMenuToggled(menuGroup, false).
                if (listener != null) {
                    listener.onAction(LeftBarAction.changeGroup);
                }
                groupMenuOpen.set(false);
            }
        });

        // VolumeControllerViewModel registered its icon callback on the same value earlier, in its
        // own constructor, so each volume change updates the icon before reaching the listener.
        volumeController.volume.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null) {
                    listener.onVolumeChanged(volumeController.volume.get());
                }
            }
        });

        volumeMenuOpen.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null) {
                    listener.onMenuToggled(MenuItem.menuVolume, volumeMenuOpen.get());
                }
            }
        });

        videoMenuOpen.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuVideo, videoMenuOpen.get());
            }
        });

        groupMenuOpen.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuGroup, groupMenuOpen.get());
            }
        });

        settingsMenuOpen.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (listener != null)
                    listener.onMenuToggled(MenuItem.menuSettings, settingsMenuOpen.get());
            }
        });
    }

    /**
     * Reporting the action before closing the settings menu fixes the listener's order of events;
     * showSendLetter and showSettings follow the same sequence.
     */
    public void showAbout() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogAbout);

        settingsMenuOpen.set(false);
    }

    public void showSendLetter() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogSendLetter);

        settingsMenuOpen.set(false);
    }

    public void showSettings() {
        if (listener != null)
            listener.onAction(LeftBarAction.showDialogSettings);

        settingsMenuOpen.set(false);
    }

    /**
     * Each flag that was open produces one onMenuToggled(..., false) call, in the order settings,
     * group, volume, video.
     */
    public void closeMenus() {
        settingsMenuOpen.set(false);
        groupMenuOpen.set(false);
        volumeMenuOpen.set(false);
        videoMenuOpen.set(false);
    }

    /**
     * Unlike the other dialog actions, this one leaves the settings menu open.
     */
    public void showAddChannel() {
        if (listener != null)
            listener.onAction(LeftBarAction.showAddChannelActivity);
    }

    @Override
    public void start() {
        // Only the groups view model gets lifecycle calls; the other children have no start or
        // stop here.
        groups.start();
    }

    @Override
    public void stop() {
        groups.stop();
    }
}
