/*
 * Abstract holder for a volume icon and seek bar plus the VolumeControllerViewModel that a
 * subclass binds to them. The constructor only stores the views, and setVolumeControllerVm is left
 * for the subclass to implement.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import tv.branerex.left_bar.VolumeControllerViewModel;

public abstract class VolumeControllerBaseBinding extends ViewDataBinding {

    public final ImageView volumeIcon;
    public final SeekBar volumeSeekBar;

    protected VolumeControllerBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView volumeIcon
            , SeekBar volumeSeekBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.volumeIcon = volumeIcon;
        this.volumeSeekBar = volumeSeekBar;
    }

    public abstract void setVolumeControllerVm(VolumeControllerViewModel VolumeControllerVm);

    /**
     * Protected so the subclass setter can store the model here; it stays null until set.
     */
    protected VolumeControllerViewModel volumeControllerVm;
}
