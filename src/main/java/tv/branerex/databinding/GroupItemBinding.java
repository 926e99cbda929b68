/*
 * Keeps a group row's icon, title and click handling in step with a GroupItem, and forwards clicks
 * to a GroupVm. Setters and observable-field callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock, re-reads only the
 * affected fields and pushes them into the views. Each read re-registers the item's name, selected
 * and iconUrl fields, so a new item takes over from the old item's listeners. Clicks read groupVm
 * and groupItem when the click happens, not when the row is bound.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.left_bar.groups.GroupItem;
import tv.branerex.left_bar.groups.GroupVm;

/**
 * Acts as the PositionClickCallback that is handed to the click listener built in the constructor.
 */
public class GroupItemBinding extends GroupItemBindingBase implements tv.branerex.listeners.PositionClickListener.PositionClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    private final android.view.View.OnClickListener clickCallback;
    // 0x1: title, 0x2: selected, 0x4: iconUrl, 0x8: groupItem, 0x10: groupVm, 0x20: everything
    private long mDirtyFlags = -1L;

    public GroupItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and fills a three-slot array: slot 0 is the root LinearLayout, 1
        // the icon and 2 the title, which is the order the casts in the private constructor rely
        // on.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GroupItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 matches registration ids 0 to 2 (title, selected, iconUrl) used in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 3
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        // Clears the tag that was used to find each bound view during mapping, then records this
        // binding on the root view.
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new tv.branerex.listeners.PositionClickListener(this, 1);
        // Sets the full-refresh bit so the first pass binds every view even before any variable is
        // set. With a null item, the title and icon receive null.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 goes to setGroupItemVm and id 5 to setGroupVm. Any other id returns false, so the
        // caller can tell the value was not taken. A value of the wrong type for a known id fails
        // with ClassCastException.
        boolean variableSet = true;
        if (3 == variableId) {
            setGroupItemVm((GroupItem) variable);
        } else if (5 == variableId) {
            setGroupVm((GroupVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the 0x20 set at construction, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough, because 0x20 is part of every mask that
            // executeBindings tests.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the order of the updateRegistration calls: 0 title, 1 selected, 2
        // iconUrl.
        switch (localFieldId) {
            case 0:
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 1:
                return onChangeSelected((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeIconUrl((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeTitle(android.databinding.ObservableField<String> Title, int fieldId) {
        // Observable fields report a value change with field id 0. Other ids return false and
        // leave the flags alone.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelected(android.databinding.ObservableBoolean Selected, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeIconUrl(android.databinding.ObservableField<String> IconUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public void setGroupItemVm(GroupItem GroupItemVm) {
        // The item itself is not registered for changes; only its title, selected and iconUrl
        // fields are observed, once executeBindings has run.
        this.groupItem = GroupItemVm;
        // Bit 0x8 falls in the title, selected and iconUrl masks, so the next pass re-reads all
        // three fields from the new item.
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setGroupVm(GroupVm GroupVm) {
        // Bit 0x10 lies outside the 0x2f mask, so a new GroupVm changes no view; it is only read
        // when a click arrives.
        this.groupVm = GroupVm;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes that arrive while the views
        // update set fresh bits and schedule another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String groupItemTitle = null;
        boolean groupItemSelected = false;
        java.lang.String groupItemIconUrl = null;
        int groupItemSelectedColorIconDefaultAndroidColorWhite = 0;
        // groupItem
        GroupItem groupItem = this.groupItem;
        // groupItem.name
        android.databinding.ObservableField<String> groupItemTitleField = null;
        // groupItem.selected
        android.databinding.ObservableBoolean groupItemSelectedField = null;
        // groupItem.iconUrl
        android.databinding.ObservableField<String> groupItemIconUrlField = null;

        // Worked example: only the title field fired, so dirtyFlags is 0x1. 0x1 & 0x29 is nonzero,
        // but 0x1 & 0x2a and 0x1 & 0x2c are zero, so only the title is read and set. After
        // setGroupItemVm the value is 0x8, which hits all three masks.
        if ((dirtyFlags & 0x2fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                if (groupItem != null) {
                    // read groupItem.name
                    groupItemTitleField = groupItem.name;
                }
                // This runs even when the item is null, so passing null drops the listener on a
                // previous item's name field and that item stops marking this row dirty.
                updateRegistration(0, groupItemTitleField);


                if (groupItemTitleField != null) {
                    // read groupItem.name.get()
                    groupItemTitle = groupItemTitleField.get();
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (groupItem != null) {
                    // read groupItem.selected
                    groupItemSelectedField = groupItem.selected;
                }
                updateRegistration(1, groupItemSelectedField);


                if (groupItemSelectedField != null) {
                    // read groupItem.selected.get()
                    groupItemSelected = groupItemSelectedField.get();
                }


                if ((dirtyFlags & 0x2aL) != 0) {
                    if (groupItemSelected) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }


                // read groupItem.selected ? @android:color/white : @color/colorIconDefault
                groupItemSelectedColorIconDefaultAndroidColorWhite = getColorFromResource(this.title, groupItemSelected ? android.R.color.white : R.color.colorIconDefault);
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                if (groupItem != null) {
                    // read groupItem.iconUrl
                    groupItemIconUrlField = groupItem.iconUrl;
                }
                updateRegistration(2, groupItemIconUrlField);


                if (groupItemIconUrlField != null) {
                    // read groupItem.iconUrl.get()
                    groupItemIconUrl = groupItemIconUrlField.get();
                }
            }
        }
        // The iconUrl is passed to loadImage as the icon source; a null item passes null.
        if ((dirtyFlags & 0x2cL) != 0) {
            ViewBindingAdapters.loadImage(this.icon, groupItemIconUrl);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // The selected flag drives both the icon tint and the title color under the same mask,
            // so the two always change together.
            ViewBindingAdapters.setIconTint(this.icon, groupItemSelected);
            this.title.setTextColor(groupItemSelectedColorIconDefaultAndroidColorWhite);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The click listener is attached only on a full refresh; later passes leave it in
            // place.
            this.rootLayout.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, groupItemTitle);
        }
    }

    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // groupVm
        GroupVm groupVm = this.groupVm;
        // groupItem
        GroupItem groupItem = this.groupItem;


        // Both fields are read at click time. With no GroupVm the click does nothing, while a null
        // item is still passed to selectGroup.
        if (groupVm != null) {


            groupVm.selectGroup(groupItem);

        }
    }
}
