/*
 * Abstract holder for a playlist row's icon, action and title views, plus the PlaylistItemSource
 * and PlaylistItemVm that a subclass binds. The constructor only stores the views as given and
 * leaves all binding to the subclass.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.branerex.dialog.PlaylistItemSource;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public abstract class PlaylistEntryBaseBinding extends ViewDataBinding {

    public final ImageView iconView;
    public final ImageView actionView;
    public final TextView titleView;

    protected PlaylistEntryBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView iconView
            , ImageView actionView
            , TextView titleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.actionView = actionView;
        this.titleView = titleView;
    }

    /**
     * Both models are filled in by the subclass setters and stay null until those run.
     */
    protected PlaylistItemSource playlistPageVm;
    protected PlaylistItemVm playlistItemVm;
}
