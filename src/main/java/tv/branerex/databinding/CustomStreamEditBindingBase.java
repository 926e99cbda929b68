/*
 * Abstract base holding the custom stream edit layout's submit button, close image and two edit
 * fields, plus the two view model references that the subclass setters fill. The constructor
 * forwards localFieldCount to ViewDataBinding, which sizes its observer slots from it. Subclasses
 * must implement both setters.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public abstract class CustomStreamEditBindingBase extends ViewDataBinding {

    public final android.widget.Button submitButton;
    public final android.widget.ImageView closeImage;
    public final EditText urlInput;
    public final EditText titleInput;
    /**
     * In the subclass shown, mPlaylistVm supplies both texts during binding, while mCustomStreamVm
     * is read only when submit is clicked.
     */
    protected PlaylistItemVm mPlaylistVm;
    protected CustomStreamVm mCustomStreamVm;

    protected CustomStreamEditBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.Button submitButton
        , android.widget.ImageView closeImage
        , EditText urlInput
        , EditText titleInput
        , android.widget.RelativeLayout relativeLayout2
        , android.widget.TextView textView14
        , android.widget.TextView textView18
        , android.widget.TextView textView3
        ) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.closeImage = closeImage;
        this.urlInput = urlInput;
        this.titleInput = titleInput;
    }

    public abstract void setCustomStreamVm(CustomStreamVm CustomStreamVm);
    public abstract void setPlaylistVm(PlaylistItemVm PlaylistVm);

}
