package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import tv.branerex.playlist_page.view_model.PlaylistVm;

/**
 * Base for the playlist's trailing "add custom" row. The ImageView argument is accepted but not
 * stored in a field.
 */
public abstract class PlaylistAddCustomItemBinding extends ViewDataBinding {

    /**
     * Read by the Impl's onItemClick at click time; while null, a click on the row does nothing.
     */
    protected PlaylistVm playlistVm;

    protected PlaylistAddCustomItemBinding(android.databinding.DataBindingComponent _bindingComponent, View _root,
                                      int _localFieldCount,
                                      ImageView imageView3) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
