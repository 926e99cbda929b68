/*
 * Declares the mini menu binding's title, subtitle and icon views and the miniMenuVm slot.
 * MainPageBindingImpl drives this binding as its included panel, and a subclass maps the views and
 * implements setMiniMenuVm.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.playlist_page.view_model.MiniMenuVm;

public abstract class MiniMenuBinding extends ViewDataBinding {

    public final ResizebleTextView subtitleText;
    public final ImageView iconImage;
    public final ResizebleTextView titleText;
    protected MiniMenuVm miniMenuVm;

    /**
     * Arguments arrive as subtitle, RelativeLayout, icon and title, which is how
     * MiniMenuBindingImpl passes slots 3, 4, 1 and 2.
     */
    protected MiniMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , ResizebleTextView subtitleText
            , RelativeLayout rootLayout
            , ImageView iconImage
            , ResizebleTextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

    public abstract void setMiniMenuVm(MiniMenuVm miniMenuVm);
}
