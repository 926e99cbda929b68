/*
 * Abstract base that holds the channel list layout's close image and RecyclerView, plus the view
 * model that the subclass setter stores and executeBindings reads. localFieldCount is forwarded to
 * ViewDataBinding, which sizes its observer slots from it, and subclasses must implement
 * setChannelViewModel.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import tv.branerex.dialog.PlaylistItemSource;

public abstract class ChannelListBindingBase extends ViewDataBinding {

    public final android.widget.ImageView closeImage;
    public final android.support.v7.widget.RecyclerView channelList;
    protected PlaylistItemSource mChannelViewModel;

    protected ChannelListBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView closeImage
        , android.support.v7.widget.RecyclerView channelList
        , android.widget.TextView channelsTitle
        ) {
        super(bindingComponent, root, localFieldCount);
        this.closeImage = closeImage;
        this.channelList = channelList;
    }

    public abstract void setChannelViewModel(PlaylistItemSource ChannelViewModel);

}
