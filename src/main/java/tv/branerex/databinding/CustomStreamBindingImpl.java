/*
 * Connects the custom stream layout to a CustomStreamVm. setVm, or a change the binding observes,
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits, reads only the vm fields they cover and pushes the values to the views. The bits are 0x1
 * for a change to vm.items, 0x2 for vm.selectionMode, 0x4 for a new vm and 0x8 for a full
 * invalidation. The items list and the selection flag are observed through slots 0 and 1, and
 * their changes come back through onFieldChange.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public class CustomStreamBindingImpl extends CustomStreamBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1;
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Views with no binding expression are found by id, and each value is that view's slot in
        // the array from mapBindings. Slots 0 to 3 hold the root and the three bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar2, 4);
        sViewsWithIds.put(R.id.menuFab, 5);
        sViewsWithIds.put(R.id.menu_add_channel, 6);
        sViewsWithIds.put(R.id.menu_add_file, 7);
    }

    public CustomStreamBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 8 is the number of view slots, 0 to 7, that mapBindings fills for the constructor below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CustomStreamBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots: vm.items uses slot 0 and vm.selectionMode uses slot
        // 1.
        super(bindingComponent, root, 2
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (RecyclerView) bindings[3]
            , (FloatingActionButton) bindings[6]
            , (FloatingActionButton) bindings[7]
            , (FloatingActionMenu) bindings[5]
            , (Toolbar) bindings[4]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.imageView.setTag(null);
        this.imageView2.setTag(null);
        this.recyclerView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x8, so the first executeBindings runs every branch,
        // including the layout manager setup.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 5 is the id of the vm variable. Any other id returns false, which tells the caller that
        // this layout has no such variable.
        if (5 == variableId) {
            setVm((CustomStreamVm) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(CustomStreamVm Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x4 is part of both read masks, 0xd and 0xe, so a new vm, or null, replaces the
            // adapter data and the icon visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a change that arrives during the
            // rest of this pass sets fresh bits for the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableArrayList<PlaylistItemVm> vmItems = null;
        me.tatarka.bindingcollectionadapter2.ItemBinding<PlaylistItemVm> vmItemBinding = null;
        android.databinding.ObservableBoolean vmSelectionMode = null;
        boolean vmSelectionModeGet = false;
        CustomStreamVm vm = mVm;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd means the items changed, a new vm was set or everything was invalidated.
            // Example: after construction and setVm the flags are 0xc, so both this branch and the
            // 0xe branch run.
            if ((dirtyFlags & 0xdL) != 0) {


                    if (vm != null) {
                        // read vm.items
                        vmItems = vm.items;
                        // read vm.itemBinding
                        vmItemBinding = vm.itemBinding;
                    }
                    // Moves the slot 0 listener to the current list. With a null vm the list is
                    // null and the old registration is dropped, so a list that has been replaced
                    // stops triggering rebinds.
                    updateRegistration(0, vmItems);
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (vm != null) {
                        // read vm.selectionMode
                        vmSelectionMode = vm.selectionMode;
                    }
                    updateRegistration(1, vmSelectionMode);


                    // With no vm or no selectionMode, the icons get false.
                    if (vmSelectionMode != null) {
                        // read vm.selectionMode.get()
                        vmSelectionModeGet = vmSelectionMode.get();
                    }
            }
        }


        // A selection-mode toggle on its own sets only 0x2, so just the two icons update and the
        // adapter is left alone.
        if ((dirtyFlags & 0xeL) != 0) {

            tv.branerex.util.ViewBindingAdapters.setVisible(this.imageView, vmSelectionModeGet);
            tv.branerex.util.ViewBindingAdapters.setVisible(this.imageView2, vmSelectionModeGet);
        }
        // The list setup with LayoutManagers.linear() runs only on a full invalidation, not on each vm or item
        // change.
        if ((dirtyFlags & 0x8L) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.recyclerView, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
        }
        if ((dirtyFlags & 0xdL) != 0) {

            me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.recyclerView, vmItemBinding, vmItems, null, null, null);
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
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmItems((android.databinding.ObservableArrayList<PlaylistItemVm>) object, fieldId);
            case 1 :
                return onChangeVmSelectionMode((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmItems(android.databinding.ObservableArrayList<PlaylistItemVm> VmItems, int fieldId) {
        // Only fieldId 0, a change of the observed object itself, counts. Returning true makes the
        // framework schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSelectionMode(android.databinding.ObservableBoolean VmSelectionMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

}
