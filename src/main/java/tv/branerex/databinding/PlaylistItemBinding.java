/*
 * Abstract data-binding base for a playlist row. It stores the row's frame, icon image and two
 * resizable text views, and it holds the playlist and item view models. PlaylistItemBindingImpl
 * reads those view models when it binds and when the row is clicked or focused. The constructor
 * only forwards the binding component, root view and observable-slot count to ViewDataBinding.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;
import tv.branerex.playlist_page.view_model.PlaylistVm;

public abstract class PlaylistItemBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final ImageView imageView;
    public final ResizebleTextView titleText;
    public final ResizebleTextView numberText;
    protected PlaylistVm mPlaylistVm;
    protected PlaylistItemVm mItem;

    protected PlaylistItemBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameLayout
        , ImageView imageView
        , ResizebleTextView titleText
        , ResizebleTextView numberText
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.titleText = titleText;
        this.numberText = numberText;
    }
}
