/*
 * Turns the whole playlist row into a button that asks the PlaylistVm for a custom stream. The
 * root RelativeLayout gets a PositionClickListener during a pass that follows invalidateAll().
 * onItemClick forwards each click to requestCustomStream on whatever playlist view model is stored
 * when the click happens, so changing that view model needs no view update.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.branerex.R;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;
import tv.branerex.playlist_page.view_model.PlaylistVm;

public class PlaylistAddCustomItemBindingImpl extends PlaylistAddCustomItemBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {

        sViewsWithIds = new SparseIntArray();
        // imageView3 is mapped by its id into slot 1 and handed to the base constructor.
        sViewsWithIds.put(R.id.imageView3, 1);
    }

    /**
     * All bits stay dirty until the constructor's invalidateAll() replaces -1 with 0x4.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout itemRoot;

    private final android.view.View.OnClickListener mCallback;

    public PlaylistAddCustomItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PlaylistAddCustomItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field, with id 0 used for the item view model, although executeBindings() never registers it.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            );
        this.itemRoot = (RelativeLayout) bindings[0];
        this.itemRoot.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the only bit executeBindings tests, so only a pass that follows
            // invalidateAll() attaches the click listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 6 is the item view model and id 5 the playlist view model; any other id returns
        // false.
        if (6 == variableId) {
            setItemVm((PlaylistItemVm) variable);
        } else if (5 == variableId) {
            setPlaylistVm((PlaylistVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemVm(PlaylistItemVm ItemVm) {
    }

    public void setPlaylistVm(PlaylistVm PlaylistVm) {
        // Storing the reference is enough, because onItemClick reads this field when the click
        // happens. The 0x2 bit schedules a pass that writes no view.
        this.playlistVm = PlaylistVm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 maps to bit 0x1. Any other slot returns false.
                return onItemVmChanged((PlaylistItemVm) object, fieldId);
        }
        return false;
    }

    private boolean onItemVmChanged(PlaylistItemVm ItemVm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after setPlaylistVm alone, dirty is 0x2, and 0x2 & 0x4 is 0, so the listener is
        // not set again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.itemRoot.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onItemClick(int _internalCallbackNumId, View _internalCallbackView) {
        // Both parameters are ignored. A null playlistVm makes the click a no-op.
        tv.branerex.playlist_page.view_model.PlaylistVm playlistVm = this.playlistVm;

        if (playlistVm != null) {
            playlistVm.requestCustomStream();
        }
    }
}
