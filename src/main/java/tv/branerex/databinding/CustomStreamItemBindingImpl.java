/*
 * Binds one playlist item as a selectable row: checkbox state and visibility, thumbnail, numbered
 * name, long-click and tap handling. Six observer slots follow the item's selected, number, title
 * and iconUrl fields, the stream view model's selectionMode field, and the item itself. Each
 * change callback sets one bit of mDirtyFlags, and executeBindings takes a snapshot of those bits
 * and reapplies only the views whose masks they hit. The initial pass (bit 0x100) also installs
 * the checkbox's two-way listener and the root click listener. Taps reach the stream view model
 * through onItemClick.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.RelativeLayout;

import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.custom_stream.StreamItemListener;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

/**
 * Binds one custom channel row: checkbox, thumbnail and "<count>. <name>" text, plus a root click
 * that reports the row's playlist item to the custom stream view model.
 */
public class CustomStreamItemBindingImpl extends CustomStreamItemBinding implements PositionClickListener.PositionClickCallback  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * All four slots come from binding tags: 0 is the root, 1 the thumbnail, 2 the name text and 3
     * the checkbox.
     */
    private static final android.util.SparseIntArray viewsWithIds = null;

    // views
    private final RelativeLayout rootLayout;
    // listeners
    private final View.OnClickListener rootClickListener;

    public CustomStreamItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private CustomStreamItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The six observer slots are numbered as in onFieldChange.
        super(bindingComponent, root, 6
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.selectionBox.setTag(null);
        this.thumbnail.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // listeners
        rootClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps only 0x100. Every mask tested in executeBindings includes that bit, so the
                // next pass is a full one.
                mDirtyFlags = 0x100L;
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
        // Three ids are accepted: 5 for the stream view model, 9 for the controller and 6 for the
        // item. Any other id returns false.
        if (5 == variableId) {
            setCustomStreamVm((tv.branerex.custom_stream.CustomStreamVm) variable);
        }
        else if (9 == variableId) {
            setCustomStreamController((tv.branerex.custom_stream.StreamItemListener) variable);
        }
        else if (6 == variableId) {
            setPlaylistVm((tv.branerex.playlist_page.view_model.PlaylistItemVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler below accepts only fieldId 0, the whole-object change that
        // ObservableBoolean, ObservableInt and ObservableField send from set. Slot n sets bit 1
        // shifted left by n, so slot 0 gives 0x1 and slot 5 gives 0x20. Returning true makes the
        // framework schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onSelectedChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onNumberChanged((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onTitleChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onIconUrlChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onSelectionModeChanged((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onPlaylistVmChanged((tv.branerex.playlist_page.view_model.PlaylistItemVm) object, fieldId);
        }
        return false;
    }
    private boolean onSelectedChanged(android.databinding.ObservableBoolean Selected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onNumberChanged(android.databinding.ObservableInt Number, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onTitleChanged(android.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIconUrlChanged(android.databinding.ObservableField<java.lang.String> IconUrl, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onSelectionModeChanged(android.databinding.ObservableBoolean SelectionMode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onPlaylistVmChanged(tv.branerex.playlist_page.view_model.PlaylistItemVm PlaylistVm, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    public void setCustomStreamVm(tv.branerex.custom_stream.CustomStreamVm CustomStreamVm) {
        this.mCustomStreamVm = CustomStreamVm;
        synchronized(this) {
            // Bit 0x40 reaches only the checkbox-visibility step; onItemClick reads this field
            // directly on each tap.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setCustomStreamController(tv.branerex.custom_stream.StreamItemListener CustomStreamController) {
        this.mCustomStreamController = CustomStreamController;
        synchronized(this) {
            // Bit 0x80 is tested only by mask 0x1a0 and the outer 0x1af gate, so on its own it
            // re-binds just the long click.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setPlaylistVm(tv.branerex.playlist_page.view_model.PlaylistItemVm PlaylistVm) {
        // Swapping the item re-registers slot 5 to the new one. Bit 0x20 is in every item mask, so
        // all four fields are read again and their slots 0 to 3 are re-registered.
        updateRegistration(5, PlaylistVm);
        this.mPlaylistVm = PlaylistVm;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomStreamVm customStreamVm = mCustomStreamVm;
        StreamItemListener customStreamController = mCustomStreamController;
        PlaylistItemVm playlistVm = mPlaylistVm;
        // 0x150 covers selectionMode, the stream view model and the initial pass; a new view model
        // re-reads its selectionMode field and re-registers slot 4.
        long selectionModeDirtyFlags = dirtyFlags & 0x150L;
        boolean customStreamVmSelectionModeBoolean;
        if (selectionModeDirtyFlags != 0) {
            android.databinding.ObservableBoolean customStreamVmSelectionMode;
            if (customStreamVm != null) {
                customStreamVmSelectionMode = customStreamVm.selectionMode;
            } else {
                customStreamVmSelectionMode = null;
            }
            updateRegistration(4, customStreamVmSelectionMode);
            if (customStreamVmSelectionMode != null) {
                customStreamVmSelectionModeBoolean = customStreamVmSelectionMode.get();
            } else {
                customStreamVmSelectionModeBoolean = false;
            }
        } else {
            customStreamVmSelectionModeBoolean = false;
        }
        // 0x1a0 combines the initial bit, the item and the controller, because the long-click
        // binding uses both of those values.
        long controllerDirtyFlags = dirtyFlags & 0x1a0L;
        boolean playlistVmSelectedBoolean;
        String playlistVmNumberTitle;
        String playlistVmIconUrlString;
        // The outer gate covers the initial bit, the controller, the item and the four item-field
        // bits. When none is set, all three values keep their defaults and no item field is
        // touched.
        if ((dirtyFlags & 0x1afL) != 0) {
            // 0x121 combines the initial bit, the item and its selected field.
            if ((dirtyFlags & 0x121L) != 0) {
                android.databinding.ObservableBoolean playlistVmSelected;
                if (playlistVm != null) {
                    playlistVmSelected = playlistVm.selected;
                } else {
                    playlistVmSelected = null;
                }
                updateRegistration(0, playlistVmSelected);
                if (playlistVmSelected != null) {
                    playlistVmSelectedBoolean = playlistVmSelected.get();
                } else {
                    playlistVmSelectedBoolean = false;
                }
            } else {
                playlistVmSelectedBoolean = false;
            }
            // 0x126 combines the initial bit, the item, title and number. Both fields are read
            // together because one text combines them.
            if ((dirtyFlags & 0x126L) != 0) {
                android.databinding.ObservableInt playlistVmNumber;
                android.databinding.ObservableField<String> playlistVmTitle;
                if (playlistVm != null) {
                    playlistVmNumber = playlistVm.number;
                    playlistVmTitle = playlistVm.title;
                } else {
                    playlistVmTitle = null;
                    playlistVmNumber = null;
                }
                updateRegistration(1, playlistVmNumber);
                updateRegistration(2, playlistVmTitle);
                // A missing number field reads as 0. For example, number 12 and title News produce
                // the text 12. News.
                int playlistVmNumberInt = playlistVmNumber != null ? playlistVmNumber.get() : 0;
                String playlistVmTitleString = playlistVmTitle != null ? playlistVmTitle.get() : null;
                // shown as "<count>. <name>"
                String playlistVmNumberPrefix = playlistVmNumberInt + ". ";
                playlistVmNumberTitle = playlistVmNumberPrefix + playlistVmTitleString;
            } else {
                playlistVmNumberTitle = null;
            }
            // 0x128 combines the initial bit, the item and its iconUrl field.
            if ((dirtyFlags & 0x128L) != 0) {
                android.databinding.ObservableField<String> playlistVmIconUrl;
                if (playlistVm != null) {
                    playlistVmIconUrl = playlistVm.iconUrl;
                } else {
                    playlistVmIconUrl = null;
                }
                updateRegistration(3, playlistVmIconUrl);
                if (playlistVmIconUrl != null) {
                    playlistVmIconUrlString = playlistVmIconUrl.get();
                } else {
                    playlistVmIconUrlString = null;
                }
            } else {
                playlistVmIconUrlString = null;
            }
        } else {
            playlistVmIconUrlString = null;
            playlistVmNumberTitle = null;
            playlistVmSelectedBoolean = false;
        }
        // Example: checking the box writes selected through checkedListener, onSelectedChanged
        // marks 0x1, and this step reapplies the value the checkbox already shows.
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.selectionBox, playlistVmSelectedBoolean);
        }
        if (selectionModeDirtyFlags != 0) {
            // This runs after the checked state is set, so the selectionMode binding is applied to the
            // checkbox last.
            ViewBindingAdapters.setVisible(this.selectionBox, customStreamVmSelectionModeBoolean);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // setListeners with a null checked-change listener installs one that calls
            // checkedListener.onChange on every checked change.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.selectionBox, null, checkedListener);
            this.rootLayout.setOnClickListener(rootClickListener);
        }
        if ((dirtyFlags & 0x128L) != 0) {
            // The thumbnail is loaded from the iconUrl value.
            ViewBindingAdapters.loadImage(this.thumbnail, playlistVmIconUrlString);
        }
        // Runs when the item or the controller changes, so the long-click handling always holds
        // the current pair.
        if (controllerDirtyFlags != 0) {
            ViewBindingAdapters.bindLongClick(this.rootLayout, customStreamController, playlistVm);
        }
        if ((dirtyFlags & 0x126L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, playlistVmNumberTitle);
        }
    }


    @Override
    public final void onItemClick(int position, android.view.View view) {
        // The item is passed through even when it is null; the call is skipped only when the
        // stream view model is null.
        tv.branerex.custom_stream.CustomStreamVm customStreamVm = mCustomStreamVm;
        tv.branerex.playlist_page.view_model.PlaylistItemVm playlistVm = mPlaylistVm;
        if (customStreamVm != null) {
            customStreamVm.onItemTap(playlistVm);
        }
    }
    /**
     * This field initializer runs before the constructor body, so the listener exists before
     * invalidateAll schedules the pass that installs it.
     */
    private android.databinding.InverseBindingListener checkedListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Two-way binding: the checkbox state is written back into playlistVm.selected, and
            // nothing happens when the item or its field is null.
            boolean selectionBoxIsChecked = selectionBox.isChecked();
            tv.branerex.playlist_page.view_model.PlaylistItemVm playlistVm = mPlaylistVm;
            // playlistVm != null ? playlistVm.selected : null
            android.databinding.ObservableBoolean playlistVmSelected = null;
            if (playlistVm != null) {

                playlistVmSelected = playlistVm.selected;
                if (playlistVmSelected != null) {
                    // set notifies slot 0, which leads to the checkbox step traced in
                    // executeBindings.
                    playlistVmSelected.set(selectionBoxIsChecked) ;
                }
            }
        }
    };
    // dirty bits: 0x1 playlistVm.selected, 0x2 playlistVm.number, 0x4 playlistVm.title,
    // 0x8 playlistVm.iconUrl, 0x10 customStreamVm.selectionMode, 0x20 playlistVm,
    // 0x40 customStreamVm, 0x80 customStreamController, 0x100 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
