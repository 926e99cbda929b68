package tv.branerex.left_bar;

import android.arch.lifecycle.q;
import android.content.res.Resources;
import android.databinding.i;
import android.databinding.n;
import android.widget.ImageView;

import tv.branerex.R;

/**
 * Volume from 0 to maxVolume, with iconLevel chosen for setVolumeIcon.
 */
public class VolumeControllerViewModel extends q {

    public final n iconLevel    = new n(2);
    public final n volume       = new n(0);
    public final n maxVolume    = new n(15);

    private int lastVolume      = 0;

    public VolumeControllerViewModel() {
        volume.b(new i.a_2() {
            @Override
            public void a(i sender, int propertyId) {
                updateIcon(volume.b());
            }
        });
    }

    private void updateIcon(int v) {
        // Thresholds are thirds of the maximum: with 15, diff 5, so 10 and up is level 0, 6 to 9
        // level 1, 1 to 5 level 3 and 0 level 2.
        int diff = maxVolume.b() / 3;
        if (v >= 2*diff) {
            iconLevel.b(0);
        } else if (v < 2*diff && v > diff) {
            iconLevel.b(1);
        } else if (v <= diff && v > 0) {
            iconLevel.b(3);
        } else if (v == 0) {
            iconLevel.b(2);
        }
    }

    public void setMaxVolume(int maxVolume) {
        // Changing the maximum neither clamps the current volume nor refreshes the icon.
        this.maxVolume.b(maxVolume);
    }


    public void setVolume(int value) {
        if (value > maxVolume.b()) value = maxVolume.b();
        if (value < 0) value = 0;
        this.volume.b(value);
    }

    /**
     * Muting saves the current level; unmuting restores it but never below a fifth of the maximum,
     * for example 3 when the maximum is 15.
     */
    public void toggleMute() {
        int diff = maxVolume.b()/5;
        if (volume.b() > 0) {
            lastVolume = volume.b();
            setVolume(0);
        } else {
            if (lastVolume < diff) lastVolume = diff;
            setVolume(lastVolume);
        }
    }

    public static void setVolumeIcon(ImageView imageView, int n) {
        Resources res = imageView.getResources();
        switch (n) {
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
