/*
 * Binding for a playlist row whose only live behaviour is a click handler on the root layout. The
 * handler is attached once, when executeBindings sees the full-invalidation bit, and it looks up
 * the playlist view model only when a click happens. The dirty bits are 0x1 for a change reported
 * by the item, 0x2 for a new playlist view model and 0x4 for a full invalidation.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.branerex.R;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;
import tv.branerex.playlist_page.view_model.PlaylistVm;

/**
 * Binds the playlist's trailing "add favorite" row; a click anywhere on the root asks the playlist
 * view model for the favourites (requestFavorite).
 */
public class PlaylistAddFavoriteItemBindingImpl extends PlaylistAddFavoriteItemBinding implements tv.branerex.listeners.PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // imageView3 has no binding expression, so it is found by id and stored in slot 1; slot 0
        // is the root.
        sViewsWithIds.put(R.id.imageView3, 1);
    }

    public PlaylistAddFavoriteItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PlaylistAddFavoriteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, which onFieldChange uses for the item.
        super(bindingComponent, root, 1
            , (ImageView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Wraps this binding as the click callback, so clicks on the root arrive in onItemClick
        // below.
        this.mCallback1 = new tv.branerex.listeners.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setPlaylistVm((PlaylistVm) variable);
        } else if (6 == variableId) {
            setItem((PlaylistItemVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPlaylistVm(PlaylistVm PlaylistVm) {
        this.mPlaylistVm = PlaylistVm;
        synchronized(this) {
            // No executeBindings branch tests 0x2. The click handler reads mPlaylistVm only when a
            // click happens, so a new view model takes effect without re-attaching anything.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setItem(PlaylistItemVm Item) {
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x4, so setPlaylistVm and item changes never re-attach the
        // listener.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((PlaylistItemVm) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(PlaylistItemVm Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final void onItemClick(int sourceView, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // playlistVm
        PlaylistVm playlistVm = mPlaylistVm;


        // The field is copied into a local, so a concurrent setPlaylistVm cannot swap it between
        // this check and the call. With no view model bound, the click is ignored.
        if (playlistVm != null) {

            playlistVm.requestFavorite();
        }
    }

}
