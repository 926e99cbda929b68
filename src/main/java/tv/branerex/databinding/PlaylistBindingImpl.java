/*
 * Fills the playlist RecyclerView from a PlaylistVm with the bindingcollectionadapter2 library.
 * The view model's items list and item binder go to BindingRecyclerViewAdapters.setAdapter, and a
 * linear layout manager is set only on passes that follow invalidateAll(). The items list is
 * observed in slot 0. A change reported through it (bit 0x1), a new view model (0x2) or an
 * invalidation (0x4) reruns setAdapter with the current list.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import me.tatarka.bindingcollectionadapter2.BindingCollectionAdapters;
import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.OnItemBind;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;
import tv.branerex.playlist_page.view_model.PlaylistVm;

public class PlaylistBindingImpl extends PlaylistBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id; the RecyclerView is the single tagged entry in slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public PlaylistBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private PlaylistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (RecyclerView) bindings[0]);
        this.recyclerView.setTag(null);
        setRootTag(root);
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
            // 0x4 alone selects the layout-manager block and also lies inside 0x7, so the first
            // pass sets both the layout manager and the adapter.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the items list and maps to bit 0x1. Any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onItemsChanged((android.databinding.ObservableList<PlaylistItemVm>) object, fieldId);
        }
        return false;
    }

    private boolean onItemsChanged(android.databinding.ObservableList<PlaylistItemVm> Items, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 5 is the PlaylistVm; any other id returns false and changes nothing.
        if (5 == variableId) {
            setPlaylistVm((PlaylistVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlaylistVm(PlaylistVm PlaylistVm) {
        this.playlistVm = PlaylistVm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so changes made during the pass are kept for the
            // next one.
            mDirtyFlags = 0;
        }
        OnItemBind<PlaylistItemVm> viewModelItemBind = null;
        android.databinding.ObservableList<PlaylistItemVm> viewModelItems = null;
        tv.branerex.playlist_page.view_model.PlaylistVm viewModel = this.playlistVm;

        // 0x7 covers list changes, a new view model and the first pass. With a null view model,
        // the binder and the list both stay null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelItemBind = viewModel.adapter;
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
            // Runs even when the view model is null. Registering null empties slot 0, so a
            // previous items list stops triggering passes.
            updateRegistration(0, viewModelItems);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs before setAdapter in the same pass, so the layout manager is in place when the
            // adapter is set.
            BindingRecyclerViewAdapters.setLayoutManager(this.recyclerView, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // toItemBinding wraps the OnItemBind read from viewModel.adapter. It and the items
            // list are the values read in this pass.
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, BindingCollectionAdapters.toItemBinding(viewModelItemBind), viewModelItems, null, null, null);
        }
    }
}
