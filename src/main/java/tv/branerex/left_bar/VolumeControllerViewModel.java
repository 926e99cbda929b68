/*
 * Keeps the volume, its maximum and an icon level derived from the volume, with mute toggling that
 * remembers the last level. Each volume change triggers updateIcon, and the static setVolumeIcon
 * turns the icon level into a drawable.
 */
package tv.branerex.left_bar;

import android.arch.lifecycle.ViewModel;
import android.content.res.Resources;
import android.databinding.Observable;
import android.databinding.ObservableInt;
import android.widget.ImageView;

import tv.branerex.R;

public class VolumeControllerViewModel extends ViewModel {

    public final ObservableInt iconLevel    = new ObservableInt(2);
    public final ObservableInt volume       = new ObservableInt(0);
    public final ObservableInt maxVolume    = new ObservableInt(15);

    private int lastVolume      = 0;

    public VolumeControllerViewModel() {
        volume.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                updateIcon(volume.get());
            }
        });
    }

    private void updateIcon(int v) {
        // With the default maximum of 15, diff is 5: volumes 10 to 15 give level 0, 6 to 9 level
        // 1, 1 to 5 level 3 and 0 level 2; changing maxVolume alone does not recompute the level.
        int diff = maxVolume.get() / 3;
        if (v >= 2*diff) {
            iconLevel.set(0);
        } else if (v < 2*diff && v > diff) {
            iconLevel.set(1);
        } else if (v <= diff && v > 0) {
            iconLevel.set(3);
        } else if (v == 0) {
            iconLevel.set(2);
        }
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume.set(maxVolume);
    }


    public void setVolume(int value) {
        // Clamps into 0..maxVolume, so 20 with a maximum of 15 stores 15.
        if (value > maxVolume.get()) value = maxVolume.get();
        if (value < 0) value = 0;
        this.volume.set(value);
    }

    public void toggleMute() {
        // Unmuting restores at least a fifth of the maximum: from a fresh start lastVolume is 0,
        // so with a maximum of 15 unmuting sets 3.
        int diff = maxVolume.get()/5;
        if (volume.get() > 0) {
            lastVolume = volume.get();
            setVolume(0);
        } else {
            if (lastVolume < diff) lastVolume = diff;
            setVolume(lastVolume);
        }
    }

    /**
     * Levels 0 to 3 match the values updateIcon produces; any other level leaves the image
     * unchanged.
     */
    public static void setVolumeIcon(ImageView imageView, int level) {
        Resources res = imageView.getResources();
        switch (level) {
            case 0: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_volume));
                break;
            }
            case 1: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_volume_evarage));
                break;
            }
            case 2: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_volume_mute));
                break;
            }
            case 3: {
                imageView.setImageDrawable(res.getDrawable(R.drawable.icon_volume_min));
                break;
            }
        }
    }
}
