package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import tv.branerex.playlist_page.view_model.PlaylistVm;

/**
 * Base binding for the playlist's trailing "add favorite" row; it holds the playlist view model but
 * keeps no field for imageView3, which is accepted by the constructor and dropped.
 */
public abstract class PlaylistAddFavoriteItemBinding extends ViewDataBinding {
    /**
     * Read at click time by the Impl's onItemClick; while null, a click on the row does nothing.
     */
    protected PlaylistVm mPlaylistVm;

    protected PlaylistAddFavoriteItemBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView imageView3
            ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
