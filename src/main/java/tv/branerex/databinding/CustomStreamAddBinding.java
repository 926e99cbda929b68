/*
 * Declares the views and view model slot of the add-custom-channel layout binding, and leaves
 * mapping the views and implementing setCustomStreamVm to a subclass such as
 * CustomStreamAddBindingImpl.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.branerex.custom_stream.CustomStreamVm;

public abstract class CustomStreamAddBinding extends ViewDataBinding {

    public final Button saveButton;
    public final ImageView closeButton;
    public final EditText linkInput;
    public final EditText titleInput;
    protected CustomStreamVm customStreamVm;

    /**
     * Layout names map onto field names here: close becomes closeButton, newChannelLink becomes
     * linkInput and newChannelTitle becomes titleInput. The link argument comes before the title
     * argument, so a caller must pass them in that order.
     */
    protected CustomStreamAddBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button saveButton
            , ImageView close
            , EditText newChannelLink
            , EditText newChannelTitle
            , RelativeLayout relativeLayout2
            , TextView textView
            , TextView textView2
            , TextView textView3
    ) {
        super(bindingComponent, root, localFieldCount);
        this.saveButton = saveButton;
        this.closeButton = close;
        this.linkInput = newChannelLink;
        this.titleInput = newChannelTitle;
    }

    public abstract void setCustomStreamVm(
            CustomStreamVm customStreamVm);
}
