/*
 * Keeps a left-bar popup in sync with a LeftBarViewModel. Each observable the view model exposes
 * is registered in a numbered slot, and a change in that slot sets one bit in mDirtyFlags. The
 * next executeBindings() pass then rereads only the observables whose masks hit the dirty bits and
 * writes them into toggles, icon images and visibility. Toggle check changes flow back into the
 * same ObservableBooleans through four inverse listeners, and clicks reach the view model through
 * onItemClick. The four included panels receive parts of the view model in the same pass (the
 * configure panel gets the view model itself), and they are invalidated, queried for pending work
 * and executed together with this binding.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.left_bar.LeftBarViewModel;
import tv.branerex.left_bar.VideoSizeVm;
import tv.branerex.left_bar.VolumeControllerViewModel;
import tv.branerex.left_bar.groups.GroupVm;

/**
 * Binding for the left-bar popup: four toggles and icons, four included sub-panels, and five click
 * callbacks routed through onItemClick by id 1 to 5.
 */
public class LeftBarPopupBindingImpl extends LeftBarPopupBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen binding slots. The four included layouts are attached under the view in slot 0
        // and occupy slots 10 to 13, in the same order as the panel casts in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0,
                new String[] { "popup_volume", "popup_video_size", "popup_groups", "popup_configure" },
                new int[] { 10, 11, 12, 13 },
                new int[] { R.layout.popup_volume, R.layout.popup_video_size,
                        R.layout.popup_groups, R.layout.popup_configure });
        // No view is looked up by id, so the mapped array holds only tagged views and the included
        // panels.
        sViewsWithIds = null;
    }

    /**
     * Two-way listener: homeToggle's checked state is written to viewModel.groupMenuOpen, which also
     * drives homeToggle's checked state in executeBindings() under bit 0x100.
     */
    private InverseBindingListener groupsCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isGroupModeOn = homeToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            // The widget's current state is read rather than a passed value. If the view model or
            // its groupMenuOpen is null, the change is dropped and nothing is written.
            if (viewModel != null) {
                ObservableBoolean mGroupMenuShown = viewModel.groupMenuOpen;
                if (mGroupMenuShown != null) {
                    mGroupMenuShown.set(isGroupModeOn);
                }
            }
        }
    };
    /**
     * settingsToggle's checked state is written to settingsMenuOpen, the same flag read back under
     * bit 0x1.
     */
    private InverseBindingListener settingsCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern as the groups listener: a null view model or a null settingsMenuOpen
            // drops the change.
            boolean isSettingsModeOn = settingsToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableBoolean mSettingsMenuShown = viewModel.settingsMenuOpen;
                if (mSettingsMenuShown != null) {
                    mSettingsMenuShown.set(isSettingsModeOn);
                }
            }
        }
    };
    /**
     * updatesToggle's checked state is written to videoMenuOpen, the flag read back under bit
     * 0x800.
     */
    private InverseBindingListener videoSizeCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isVideoSizeModeOn = updatesToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableBoolean mVideoMenuShown = viewModel.videoMenuOpen;
                if (mVideoMenuShown != null) {
                    mVideoMenuShown.set(isVideoSizeModeOn);
                }
            }
        }
    };
    /**
     * exitToggle's checked state is written to volumeMenuOpen, the flag read back under bit 0x200.
     */
    private InverseBindingListener volumeCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean isVolumeModeOn = exitToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                ObservableBoolean mVolumeMenuShown = viewModel.volumeMenuOpen;
                if (mVolumeMenuShown != null) {
                    mVolumeMenuShown.set(isVolumeModeOn);
                }
            }
        }
    };
    /**
     * One bit per observed field (0x1 to 0x800), 0x1000 for the view model and 0x2000 for the
     * one-time listener setup. Starting at -1 marks everything dirty until invalidateAll() resets it.
     */
    private long mDirtyFlags = -1L;
    /**
     * popupRoot's visibility follows expanded. Each icon below receives true only while its own
     * menu flag is true: volume, video size, group and settings, in that order.
     */
    private final android.widget.FrameLayout popupRoot;
    private final ImageView volumeIcon;
    private final ImageView videoSizeIcon;
    private final ImageView groupIcon;
    private final ImageView configureIcon;
    /**
     * The names of these click listeners do not follow their callback ids; the constructor shows
     * which id each one carries.
     */
    private final View.OnClickListener mCallback;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;

    public LeftBarPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills the 14-entry array from the inflated tree and uses sIncludes to place
        // the panel bindings in slots 10 to 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LeftBarPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable local fields, ids 0 to 11, handled by the switch in
        // onFieldChange.
        super(bindingComponent, root, 12
                 , (android.widget.ToggleButton) bindings[6]
                 , (GroupListBindingBase) bindings[12]
                 , (android.widget.FrameLayout) bindings[1]
                 , (android.widget.ToggleButton) bindings[8]
                 , (ConfigurePopupBinding) bindings[13]
                 , (android.widget.ToggleButton) bindings[4]
                 , (VideoSizeBaseBinding) bindings[11]
                 , (android.widget.ToggleButton) bindings[2]
                 , (VolumeControllerBaseBinding) bindings[10]
                );
        this.homeToggle.setTag(null);
        this.contentFrame.setTag(null);
        this.popupRoot = (android.widget.FrameLayout) bindings[0];
        this.popupRoot.setTag(null);
        this.volumeIcon = (android.widget.ImageView) bindings[3];
        this.volumeIcon.setTag(null);
        this.videoSizeIcon = (android.widget.ImageView) bindings[5];
        this.videoSizeIcon.setTag(null);
        this.groupIcon = (android.widget.ImageView) bindings[7];
        this.groupIcon.setTag(null);
        this.configureIcon = (android.widget.ImageView) bindings[9];
        this.configureIcon.setTag(null);
        this.settingsToggle.setTag(null);
        this.updatesToggle.setTag(null);
        this.exitToggle.setTag(null);
        // The tags are cleared before setRootTag(root) so the inflated views do not keep their layout
        // binding tags. The callbacks must be created before invalidateAll(), because the first rebind
        // attaches them.
        setRootTag(root);
        // listeners
        mCallback = new PositionClickListener(this, 3);
        // Ids are routed in onItemClick. 3 shows the video menu (updatesToggle), 2 the volume menu
        // (exitToggle), 1 closes the menus (contentFrame), 5 shows the settings menu
        // (settingsToggle) and 4 the group menu (homeToggle).
        mCallback4 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 5);
        mCallback5 = new PositionClickListener(this, 4);
        // Replaces the initial -1 with 0x2000. Because every read mask in executeBindings()
        // contains 0x2000, the first pass reads every observable, not only the listener block.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock. The panels are then asked without it, each
        // answering for its own state, so any single pending panel makes the whole binding report
        // pending work.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (volumePanel.hasPendingBindings()) {
            return true;
        }
        if (this.videoSizePanel.hasPendingBindings()) {
            return true;
        }
        if (this.groupsPanel.hasPendingBindings()) {
            return true;
        }
        if (this.configurePanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This is an assignment, not an OR, so any older bits are replaced by 0x2000. That bit
            // alone is enough to reread everything and to attach the click and inverse listeners
            // again on the next pass.
            mDirtyFlags = 8192L;
        }
        volumePanel.invalidateAll();
        this.videoSizePanel.invalidateAll();
        this.groupsPanel.invalidateAll();
        this.configurePanel.invalidateAll();
        // All four panels are invalidated first, then one rebind is requested for the whole tree.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 5, the view model, is accepted. Any other id returns false and changes
        // nothing, and an id-5 value of another type fails the cast with ClassCastException.
        if (5 == variableId) {
            setViewModel((tv.branerex.left_bar.LeftBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(tv.branerex.left_bar.LeftBarViewModel ViewModel) {
        // Null is allowed. The next pass registers nothing in the slots, passes false to every
        // toggle and icon adapter, gives the level and size-mode adapters 0, gives loadImage null,
        // and hands null to all four panels.
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1000 is part of every read mask in executeBindings(), so a new view model refreshes every
            // dependent view and the included panels.
            mDirtyFlags |= 0x1000L;
        }
        // Notifies observers of property 5, the same id setVariable accepts, before the rebind is
        // scheduled.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onConfigureShownChange((ObservableBoolean) object, fieldId);
            case 1 :
                return onVolumePopupChange((VolumeControllerBaseBinding) object, fieldId);
            case 2 :
                return onVideoSizePopupChange((VideoSizeBaseBinding) object, fieldId);
            case 3 :
                return onVisibleChange((ObservableBoolean) object, fieldId);
            case 4 :
                return onVolumeLevelChange((ObservableInt) object, fieldId);
            case 5 :
                return onConfigurePopupChange((ConfigurePopupBinding) object, fieldId);
            case 6 :
                return onGroupIconChange((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onVideoSizeModeChange((ObservableInt) object, fieldId);
            case 8 :
                return onGroupsShownChange((ObservableBoolean) object, fieldId);
            case 9 :
                return onVolumeShownChange((ObservableBoolean) object, fieldId);
            case 10 :
                return onGroupsPopupChange((GroupListBindingBase) object, fieldId);
            case 11 :
                return onVideoSizeShownChange((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onConfigureShownChange(ObservableBoolean SettingsShown, int fieldId) {
        // Only fieldId 0 counts. Any other field id reported by the same observable is ignored and
        // requests no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumePopupChange(VolumeControllerBaseBinding VolumeController, int fieldId) {
        // Slots 1, 2, 5 and 10 set bits 0x2, 0x4, 0x20 and 0x400. None of these bits is in any
        // mask in executeBindings(), so on its own such a change leads to a pass that only runs
        // the included panels.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onVideoSizePopupChange(VideoSizeBaseBinding VideoSize, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleChange(ObservableBoolean ExpandedFlag, int fieldId) {
        // Bit 0x8 (expanded) selects only the popupRoot visibility block.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumeLevelChange(ObservableInt VolumeIconLevel, int fieldId) {
        // Bit 0x10 (iconLevel) rereads the level and redraws only the volume icon image.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onConfigurePopupChange(ConfigurePopupBinding ConfigurePanel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupIconChange(android.databinding.ObservableField<String> IconUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x40 (selectedIconUrl) reloads only groupIcon's image.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onVideoSizeModeChange(ObservableInt SizeMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x80 (sizeMode) redraws only the video size icon image.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupsShownChange(ObservableBoolean GroupMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x100 (groupMenuOpen) updates homeToggle's checked state and groupIcon's
                    // visibility.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumeShownChange(ObservableBoolean VolumeMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x200 (volumeMenuOpen) updates exitToggle and volumeIcon.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupsPopupChange(GroupListBindingBase GroupsList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onVideoSizeShownChange(ObservableBoolean VideoMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x800 (videoMenuOpen) updates updatesToggle and videoSizeIcon.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are snapshotted and cleared under the lock, so a change that arrives mid-pass sets
        // fresh bits for another pass instead of being lost. Each write block below uses the same
        // mask as its read, so a default false, 0 or null is never written from a value that was
        // not read.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelVideoMenuOpenGet = false;
        boolean viewModelSettingsMenuOpenGet = false;
        boolean viewModelGroupMenuOpenGet = false;
        int viewModelVideoSizeSizeModeGet = 0;
        boolean viewModelVolumeMenuOpenGet = false;
        boolean viewModelExpandedGet = false;
        VideoSizeVm viewModelVideoSize = null;
        ObservableInt viewModelVideoSizeSizeMode = null;
        VolumeControllerViewModel viewModelVolumeController = null;
        GroupVm viewModelGroups = null;
        android.databinding.ObservableField<String> viewModelGroupsSelectedIconUrl = null;
        ObservableInt viewModelVolumeControllerIconLevel = null;
        int viewModelVolumeControllerIconLevelGet = 0;
        ObservableBoolean viewModelVolumeMenuOpen = null;
        ObservableBoolean viewModelGroupMenuOpen = null;
        ObservableBoolean viewModelExpanded = null;
        ObservableBoolean viewModelSettingsMenuOpen = null;
        ObservableBoolean viewModelVideoMenuOpen = null;
        tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
        java.lang.String viewModelGroupsSelectedIconUrlGet = null;

        // 0x3bd9 is the union of the read masks: bits 0x1, 0x8, 0x10, 0x40, 0x80, 0x100, 0x200 and
        // 0x800, plus 0x1000 and 0x2000. The panel bits 0x2, 0x4, 0x20 and 0x400 fall outside it.
        if ((dirtyFlags & 0x3bd9L) != 0) {
            if((dirtyFlags & 0x3001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.settingsMenuOpen
                        viewModelSettingsMenuOpen = viewModel.settingsMenuOpen;
                    }
                    // The slot is pointed at the current object. A replaced or null
                    // settingsMenuOpen no longer feeds slot 0.
                    updateRegistration(0, viewModelSettingsMenuOpen);

                if (viewModelSettingsMenuOpen != null) {
                    // read viewModel.settingsMenuOpen.get()
                    viewModelSettingsMenuOpenGet = viewModelSettingsMenuOpen.get();
                }
            }
            if((dirtyFlags & 0x3008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.expanded
                        viewModelExpanded = viewModel.expanded;
                    }
                    updateRegistration(3, viewModelExpanded);

                if (viewModelExpanded != null) {
                    // read viewModel.expanded.get()
                    viewModelExpandedGet = viewModelExpanded.get();
                }
            }
            if((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoSize
                        viewModelVideoSize = viewModel.videoSize;
                    }


                if (viewModelVideoSize != null) {
                    // read viewModel.videoSize.sizeMode
                    viewModelVideoSizeSizeMode = viewModelVideoSize.sizeMode;
                }
                // Registration happens outside the view-model null check. A missing videoSize or
                // sizeMode unregisters slot 7, and the level then falls back to 0.
                updateRegistration(7, viewModelVideoSizeSizeMode);


                if (viewModelVideoSizeSizeMode != null) {
                    // read viewModel.videoSize.sizeMode.get()
                    viewModelVideoSizeSizeModeGet = viewModelVideoSizeSizeMode.get();
                }
            }
            // Example: a volume level change sets 0x10, and 0x10 & 0x3010 is nonzero. Only this
            // read and the setVolumeIcon write below run; 0x10 misses every other mask, so the
            // toggles are not touched.
            if((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.volumeController
                        viewModelVolumeController = viewModel.volumeController;
                    }


                if (viewModelVolumeController != null) {
                    // read viewModel.volumeController.iconLevel
                    viewModelVolumeControllerIconLevel = viewModelVolumeController.iconLevel;
                }
                updateRegistration(4, viewModelVolumeControllerIconLevel);


                if (viewModelVolumeControllerIconLevel != null) {
                    // read viewModel.volumeController.iconLevel.get()
                    viewModelVolumeControllerIconLevelGet = viewModelVolumeControllerIconLevel.get();
                }
            }
            if((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groups
                        viewModelGroups = viewModel.groups;
                    }
                if (viewModelGroups != null) {
                    // read viewModel.groups.selectedIconUrl
                    viewModelGroupsSelectedIconUrl = viewModelGroups.selectedIconUrl;
                }
                updateRegistration(6, viewModelGroupsSelectedIconUrl);


                // If the selectedIconUrl observable or its value is null, loadImage receives null.
                if (viewModelGroupsSelectedIconUrl != null) {
                    // read viewModel.groups.selectedIconUrl.get()
                    viewModelGroupsSelectedIconUrlGet = viewModelGroupsSelectedIconUrl.get();
                }
            }
            if((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groupMenuOpen
                        viewModelGroupMenuOpen = viewModel.groupMenuOpen;
                    }
                    updateRegistration(8, viewModelGroupMenuOpen);


                if (viewModelGroupMenuOpen != null) {
                    // read viewModel.groupMenuOpen.get()
                    viewModelGroupMenuOpenGet = viewModelGroupMenuOpen.get();
                }
            }
            if((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.volumeMenuOpen
                        viewModelVolumeMenuOpen = viewModel.volumeMenuOpen;
                    }
                    updateRegistration(9, viewModelVolumeMenuOpen);


                if (viewModelVolumeMenuOpen != null) {
                    // read viewModel.volumeMenuOpen.get()
                    viewModelVolumeMenuOpenGet = viewModelVolumeMenuOpen.get();
                }
            }
            if((dirtyFlags & 0x3800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoMenuOpen
                        viewModelVideoMenuOpen = viewModel.videoMenuOpen;
                    }
                    updateRegistration(11, viewModelVideoMenuOpen);


                if (viewModelVideoMenuOpen != null) {
                    // read viewModel.videoMenuOpen.get()
                    viewModelVideoMenuOpenGet = viewModelVideoMenuOpen.get();
                }
            }
        }
        // homeToggle and groupIcon share the groupMenuOpen value, so the icon receives true
        // exactly while the toggle is set checked.
        if ((dirtyFlags & 0x3100L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.homeToggle, viewModelGroupMenuOpenGet);
            ViewBindingAdapters.setVisible(this.groupIcon, viewModelGroupMenuOpenGet);
        }
        // Runs only on passes that follow invalidateAll(). The null first argument installs no
        // extra check-change callback beyond the inverse listener.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.homeToggle.setOnClickListener(mCallback5);
            CompoundButtonBindingAdapter.setListeners(this.homeToggle, null, groupsCheckedListener);
            // A tap on contentFrame carries id 1 and closes the menus.
            this.contentFrame.setOnClickListener(mCallback3);
            this.settingsToggle.setOnClickListener(mCallback2);
            CompoundButtonBindingAdapter.setListeners(this.settingsToggle, null, settingsCheckedListener);
            this.updatesToggle.setOnClickListener(mCallback);
            CompoundButtonBindingAdapter.setListeners(this.updatesToggle, null, videoSizeCheckedListener);
            this.exitToggle.setOnClickListener(mCallback4);
            CompoundButtonBindingAdapter.setListeners(this.exitToggle, null, volumeCheckedListener);
        }
        // 0x3000 is inside every read mask, so whenever this block runs, volumeController,
        // videoSize and groups were read in the same pass. Each is null only when the view model
        // or that field is null.
        if ((dirtyFlags & 0x3000L) != 0) {

            this.volumePanel.setVolumeControllerVm(viewModelVolumeController);
            this.videoSizePanel.setVideoSizeVm(viewModelVideoSize);
            this.configurePanel.setLeftBarVm(viewModel);
            this.groupsPanel.setGroupVm(viewModelGroups);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            ViewBindingAdapters.setVisible(this.popupRoot, viewModelExpandedGet);
        }
        // Example: volumeMenuOpen turns true, setting 0x200. volumeIcon then receives true and
        // exitToggle is checked, while the other toggles keep their state.
        if ((dirtyFlags & 0x3200L) != 0) {

            ViewBindingAdapters.setVisible(this.volumeIcon, viewModelVolumeMenuOpenGet);
            CompoundButtonBindingAdapter.setChecked(this.exitToggle, viewModelVolumeMenuOpenGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            VolumeControllerViewModel.setVolumeIcon(this.volumeIcon, viewModelVolumeControllerIconLevelGet);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            ViewBindingAdapters.setVisible(this.videoSizeIcon, viewModelVideoMenuOpenGet);
            CompoundButtonBindingAdapter.setChecked(this.updatesToggle, viewModelVideoMenuOpenGet);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            LeftBarViewModel.setVideoSizeIcon(this.videoSizeIcon, viewModelVideoSizeSizeModeGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            ViewBindingAdapters.loadImage(this.groupIcon, viewModelGroupsSelectedIconUrlGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            ViewBindingAdapters.setVisible(this.configureIcon, viewModelSettingsMenuOpenGet);
            CompoundButtonBindingAdapter.setChecked(this.settingsToggle, viewModelSettingsMenuOpenGet);
        }
        // The panels run on every pass, after their view models were set above, whether or not
        // this binding had dirty bits for them.
        ViewDataBinding.executeBindingsOn(this.volumePanel);
        ViewDataBinding.executeBindingsOn(this.videoSizePanel);
        ViewDataBinding.executeBindingsOn(this.groupsPanel);
        ViewDataBinding.executeBindingsOn(this.configurePanel);
    }

    @Override
    public final void onItemClick(int _internalCallbackNumId, View _internalCallbackView) {
        // Ids come from the PositionClickListener instances built in the constructor, and the View
        // argument is unused. An id outside 1 to 5 does nothing, and a null view model makes every
        // click a no-op.
        switch(_internalCallbackNumId) {
            case 1: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;



                if (viewModel != null) {
                    viewModel.closeMenus();
                }
                break;
            }
            case 2: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;



                if (viewModel != null) {
                    viewModel.showVolumeMenu();
                }
                break;
            }
            case 3: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;



                if (viewModel != null) {
                    viewModel.showVideoMenu();
                }
                break;
            }
            case 4: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;



                if (viewModel != null) {
                    viewModel.showGroupMenu();
                }
                break;
            }
            case 5: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;



                if (viewModel != null) {
                    viewModel.showSettingsMenu();
                }
                break;
            }
        }
    }
}
