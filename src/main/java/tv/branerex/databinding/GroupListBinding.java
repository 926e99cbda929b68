/*
 * Binds a GroupVm's observable item list and item binding to a RecyclerView adapter. The items
 * list is observed through slot 0. A change to the list and a new view model each mark a bit, and
 * executeBindings then reads both values again, re-registers the list and calls setAdapter again.
 * The initial bit only forces that same adapter call.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;

public class GroupListBinding extends GroupListBindingBase  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final android.util.SparseIntArray viewsWithIds = null;

    private final RelativeLayout rootLayout;

    public GroupListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private GroupListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observer slot, for the view model's items list.
        super(bindingComponent, root, 1
            , (android.support.v7.widget.RecyclerView) bindings[1]
            );
        this.groupList.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps only 0x4, which mask 0x7 in executeBindings includes, so the next pass
                // rebuilds the adapter.
                mDirtyFlags = 0x4L;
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
        if (5 == variableId) {
            setGroupVm((tv.branerex.left_bar.groups.GroupVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds the list registered in executeBindings; any change that list
                // reports arrives here as fieldId 0.
                return onGroupChanged((android.databinding.ObservableList<tv.branerex.left_bar.groups.GroupItem>) object, fieldId);
        }
        return false;
    }
    private boolean onGroupChanged(android.databinding.ObservableList<tv.branerex.left_bar.groups.GroupItem> Group, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    // Bit 0x1 makes the next pass hand the list to setAdapter again.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGroupVm(tv.branerex.left_bar.groups.GroupVm GroupVm) {
        // The view model itself is not registered. Bit 0x2 makes the next pass read its items and
        // itemBinding afresh.
        this.mGroupVm = GroupVm;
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
            mDirtyFlags = 0;
        }
        tv.branerex.left_bar.groups.GroupVm groupVm = mGroupVm;
        // 0x7 covers every bit, so any change re-runs the adapter step.
        long groupVmDirtyFlags = dirtyFlags & 0x7L;
        // Starts as null so that a null view model leaves it null, and the registration below then
        // clears slot 0.
        android.databinding.ObservableList<tv.branerex.left_bar.groups.GroupItem> groupVmItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding groupVmItemBinding;

        if (groupVmDirtyFlags != 0) {
            if (groupVm != null) {
                groupVmItemBinding = groupVm.itemBinding;
                groupVmItems = groupVm.items;
            } else {
                groupVmItemBinding = null;
            }
            // Registers whatever list is current; a null list drops observation of the previous
            // one.
            updateRegistration(0, groupVmItems);
        } else {
            groupVmItemBinding = null;
            groupVmItems = null;
        }

        if (groupVmDirtyFlags != 0) {
            // With a null view model, the adapter receives a null item binding and a null list.
            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.groupList, groupVmItemBinding, groupVmItems, null, null, null);
        }
    }
    // dirty bits: 0x1 groupVm.items, 0x2 groupVm, 0x4 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
