/*
 * Binds a PlaylistItemSource to a RecyclerView through the binding-collection adapter library. The
 * constructor maps the layout into a four-slot array, keeps the root and the list, then calls
 * invalidateAll so the first executeBindings pass runs with the initial-binding bit.
 * setChannelViewModel marks its own bit and schedules a rebind. executeBindings takes a snapshot
 * of the dirty bits and clears them under the lock. It installs a linear layout manager only on
 * the first pass, and passes the view model's item binding and list to the adapter whenever either
 * bit is set.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import tv.branerex.R;
import tv.branerex.dialog.PlaylistItemSource;

public class ChannelListBinding extends ChannelListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids that have no binding expression to their slot in the bindings array. Slots 0
     * and 1, the root and the list, are found through their binding tags instead.
     */
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.textView10, 2);
        viewsWithIds.put(R.id.close_image, 3);
    }

    private final LinearLayout rootLayout;

    public ChannelListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ChannelListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers the layout placed on these views.
        this.rootLayout.setTag(null);
        this.channelList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value is assigned rather than OR-ed, so a pending view-model bit is dropped.
                // The initial-binding bit 0x2 still makes the next pass read the view model,
                // because executeBindings tests 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 5 is the only one this layout accepts; any other id returns false and leaves
        // the binding unchanged.
        if (5 == variableId) {
            setChannelViewModel((tv.branerex.dialog.PlaylistItemSource) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and there is nothing to react
        // to.
        return false;
    }

    @Override
    public void setChannelViewModel(tv.branerex.dialog.PlaylistItemSource ChannelViewModel) {
        this.mChannelViewModel = ChannelViewModel;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x3, so the next pass passes the new model's items to the
            // adapter. requestRebind defers that pass rather than running it here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one synchronized block means a setter that runs during this
            // pass sets a fresh bit and triggers its own rebind instead of being lost.
            mDirtyFlags = 0;
        }
        PlaylistItemSource channelViewModel = mChannelViewModel;
        long viewModelDirtyFlags = dirtyFlags & 0x3L;
        List channelViewModelItemList;
        me.tatarka.bindingcollectionadapter2.ItemBinding channelViewModelItemBinding;
        // With a null view model both values stay null, and setAdapter below receives nulls.
        if (viewModelDirtyFlags != 0 && channelViewModel != null) {
            channelViewModelItemBinding = channelViewModel.getItemSource();
            channelViewModelItemList = channelViewModel.getItemList();
        } else {
            channelViewModelItemBinding = null;
            channelViewModelItemList = null;
        }
        // the layout manager is set only on the initial binding
        if((dirtyFlags & 0x2L) != 0) {
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.channelList, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if (viewModelDirtyFlags != 0) {
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.channelList, channelViewModelItemBinding, channelViewModelItemList, null, null, null);
        }
    }
    // dirty bits: 0x1 channelViewModel, 0x2 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
