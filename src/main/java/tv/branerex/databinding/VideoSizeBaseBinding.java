/*
 * Abstract holder for the normal, fit and crop toggle buttons and the VideoSizeVm that a subclass
 * binds to them. Subclasses implement setVideoSizeVm to store the model and schedule a rebind.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ToggleButton;

import tv.branerex.left_bar.VideoSizeVm;

public abstract class VideoSizeBaseBinding extends ViewDataBinding {

    public final ToggleButton normalToggle;
    public final ToggleButton fitToggle;
    public final ToggleButton cropToggle;

    protected VideoSizeBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , ToggleButton normalToggle
            , ToggleButton fitToggle
            , ToggleButton cropToggle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.normalToggle = normalToggle;
        this.fitToggle = fitToggle;
        this.cropToggle = cropToggle;
    }

    /**
     * Callers that hold only this base type can still set the model through this method.
     */
    public abstract void setVideoSizeVm(VideoSizeVm VideoSizeVm);

    protected VideoSizeVm videoSizeVm;
}
