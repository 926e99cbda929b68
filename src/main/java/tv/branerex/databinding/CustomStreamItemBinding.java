package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.custom_stream.StreamItemListener;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

/**
 * Base for a custom channel row. It exposes its checkbox, thumbnail and name, with three view
 * model fields for subclasses. It has no abstract setters.
 */
public abstract class CustomStreamItemBinding extends ViewDataBinding {

    public final CheckBox selectionBox;
    public final ImageView thumbnail;
    public final TextView nameText;
    /**
     * These three fields are written by the subclass setters and read during binding and on
     * clicks.
     */
    protected CustomStreamVm mCustomStreamVm;
    protected StreamItemListener mCustomStreamController;
    protected PlaylistItemVm mPlaylistVm;

    /**
     * The subclass passes 6 here, one per observed slot.
     */
    protected CustomStreamItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , CheckBox selectionBox
            , ImageView thumbnail
            , TextView nameText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.selectionBox = selectionBox;
        this.thumbnail = thumbnail;
        this.nameText = nameText;
    }
}
