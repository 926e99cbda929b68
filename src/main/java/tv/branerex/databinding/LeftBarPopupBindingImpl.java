package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.e_2;
import android.databinding.g_2;
import android.databinding.k;
import android.databinding.n;
import android.databinding.s.a_2;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import tv.branerex.R;
import tv.branerex.bindings.ViewBindingAdapters;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.left_bar.LeftBarViewModel;
import tv.branerex.left_bar.VideoSizeVm;
import tv.branerex.left_bar.VolumeControllerViewModel;
import tv.branerex.left_bar.groups.GroupVm;

/**
 * Binding for the left-bar popup: four toggles and icons, four included sub-panels, and five click
 * callbacks routed through onPositionClick by id 1 to 5.
 */
public class LeftBarPopupBindingImpl extends LeftBarPopupBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.j sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout holds 14 bound slots; slot 0 owns the includes, which are placed at slots 10
        // to 13 in the same order as the layout names.
        sIncludes = new ViewDataBinding.j(14);
        sIncludes.a(0,
                new String[] { "popup_volume", "popup_video_size", "popup_groups", "popup_configure" },
                new int[] { 10, 11, 12, 13 },
                new int[] { R.layout.popup_volume, R.layout.popup_video_size,
                        R.layout.popup_groups, R.layout.popup_configure });
        sViewsWithIds = null;
    }

    /**
     * Two-way listener: homeToggle's checked state is written to viewModel.groupsShown, which also
     * drives homeToggle's checked state in b() under bit 0x100.
     */
    private g_2 volumeCheckedListener = new g_2() {
        @Override
        public void a() {
            boolean isVolumeModeOn = homeToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                k mVolumeMenuShown = viewModel.groupsShown;
                if (mVolumeMenuShown != null) {
                    mVolumeMenuShown.a(isVolumeModeOn);
                }
            }
        }
    };
    /**
     * settingsToggle's checked state is written to configureShown, the same flag read back under
     * bit 0x1.
     */
    private g_2 settingsCheckedListener = new g_2() {
        @Override
        public void a() {
            boolean isSettingsModeOn = settingsToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                k mSettingsMenuShown = viewModel.configureShown;
                if (mSettingsMenuShown != null) {
                    mSettingsMenuShown.a(isSettingsModeOn);
                }
            }
        }
    };
    /**
     * updatesToggle's checked state is written to videoSizeShown, the flag read back under bit
     * 0x800.
     */
    private g_2 groupCheckedListener = new g_2() {
        @Override
        public void a() {
            boolean isGroupModeOn = updatesToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                k mGroupMenuShown = viewModel.videoSizeShown;
                if (mGroupMenuShown != null) {
                    mGroupMenuShown.a(isGroupModeOn);
                }
            }
        }
    };
    /**
     * exitToggle's checked state is written to volumeShown, the flag read back under bit 0x200.
     */
    private g_2 configureCheckedListener = new g_2() {
        @Override
        public void a() {
            boolean isVolumeModeOn = exitToggle.isChecked();
            LeftBarViewModel viewModel = LeftBarPopupBindingImpl.this.viewModel;
            if (viewModel != null) {
                k mVolumeMenuShown = viewModel.volumeShown;
                if (mVolumeMenuShown != null) {
                    mVolumeMenuShown.a(isVolumeModeOn);
                }
            }
        }
    };
    /**
     * One bit per observed field (0x1 to 0x800), 0x1000 for the view model and 0x2000 for the
     * one-time listener setup. Starting at -1 marks everything dirty until f() resets it.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.FrameLayout popupRoot;
    private final ImageView volumeIcon;
    private final ImageView videoSizeIcon;
    private final ImageView groupIcon;
    private final ImageView configureIcon;
    private final View.OnClickListener mCallback;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback5;

    /**
     * The 14 must match the slot count used in sIncludes, or the includes and views will not line
     * up with their bindings indexes.
     */
    public LeftBarPopupBindingImpl(e_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private LeftBarPopupBindingImpl(e_2 bindingComponent, View root, Object[] bindings) {
        // The 12 is the number of observable local fields, ids 0 to 11, handled by the switch in
        // a(int, Object, int).
        super(bindingComponent, root, 12
                 , (android.widget.ToggleButton) bindings[6]
                 , (GroupListBindingBase) bindings[12]
                 , (android.widget.FrameLayout) bindings[1]
                 , (android.widget.ToggleButton) bindings[8]
                 , (LeftBarBinding) bindings[13]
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
        // The tags are cleared before a(root) so the inflated views do not keep their layout
        // binding tags. The callbacks must be created before f(), because the first rebind
        // attaches them.
        a(root);
        // listeners
        mCallback = new PositionClickListener(this, 3);
        mCallback4 = new PositionClickListener(this, 2);
        mCallback3 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 5);
        mCallback5 = new PositionClickListener(this, 4);
        f();
    }

    /**
     * The binding is dirty if it has pending bits or if any of the four included bindings still
     * has pending work.
     */
    @Override
    public boolean e() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (volumePanel.e()) {
            return true;
        }
        if (this.historyPanel.e()) {
            return true;
        }
        if (this.searchPanel.e()) {
            return true;
        }
        if (this.ratingPanel.e()) {
            return true;
        }
        return false;
    }

    @Override
    public void f() {
        synchronized(this) {
            mDirtyFlags = 8192L;
        }
        volumePanel.f();
        this.historyPanel.f();
        this.searchPanel.f();
        this.ratingPanel.f();
        g();
    }

    @Override
    public boolean a(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setLeftBarVm((tv.branerex.left_bar.LeftBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLeftBarVm(tv.branerex.left_bar.LeftBarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1000 is part of every read mask in b(), so a new view model refreshes every
            // dependent view and the included panels.
            mDirtyFlags |= 0x1000L;
        }
        a(5);
        super.g();
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onConfigureShownChange((k) object, fieldId);
            case 1 :
                return onVolumePopupChange((VolumeControllerBaseBinding) object, fieldId);
            case 2 :
                return onVideoSizePopupChange((VideoSizeBaseBinding) object, fieldId);
            case 3 :
                return onVisibleChange((k) object, fieldId);
            case 4 :
                return onVolumeLevelChange((n) object, fieldId);
            case 5 :
                return onConfigurePopupChange((LeftBarBinding) object, fieldId);
            case 6 :
                return onGroupIconChange((android.databinding.l<String>) object, fieldId);
            case 7 :
                return onVideoSizeModeChange((n) object, fieldId);
            case 8 :
                return onGroupsShownChange((k) object, fieldId);
            case 9 :
                return onVolumeShownChange((k) object, fieldId);
            case 10 :
                return onGroupsPopupChange((GroupListBindingBase) object, fieldId);
            case 11 :
                return onVideoSizeShownChange((k) object, fieldId);
        }
        return false;
    }
    private boolean onConfigureShownChange(k SettingsShown, int fieldId) {
        // Only fieldId 0 (a whole-value change) marks the binding dirty. Any other field id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumePopupChange(VolumeControllerBaseBinding VolumeController, int fieldId) {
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
    private boolean onVisibleChange(k ExpandedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumeLevelChange(n VolumeIconLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onConfigurePopupChange(LeftBarBinding VolumeMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupIconChange(android.databinding.l<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onVideoSizeModeChange(n SizeMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onGroupsShownChange(k GroupMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onVolumeShownChange(k SettingsMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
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
    private boolean onVideoSizeShownChange(k VideoMenu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void b() {
        // The flags are copied and cleared under the lock, so changes made during this pass set
        // new bits and schedule another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean booleanGroupMenuShownViewModelPopup = false;
        boolean booleanEPanmiSettingsShownViewModelPopup = false;
        boolean booleanBShownViewModelPopup = false;
        int viewModelVideoSizeStateSizeModeLevel = 0;
        boolean booleanCFirstEditButtonViewModelPopup = false;
        boolean booleanESExpandedViewModelPopup = false;
        VideoSizeVm ViewModelVideoSizeStateValue = null;
        n ViewModelVideoSizeStateSizeModeLevel = null;
        VolumeControllerViewModel viewModelVolumeController = null;
        GroupVm viewModelVolumeControllerVolumeIconGroupVUpdate = null;
        android.databinding.l<String> viewModelGroupsIcon = null;
        n viewModelVolumeControllerVolumeIcon = null;
        int viewModelVolumeControllerVolumeIconAndroidStringIntegers = 0;
        k viewModelVolumeMenuShown = null;
        k mVolumeMenuShownViewModelPopup = null;
        k viewModelExitMenuShown = null;
        k viewModelSettingsMenuShown = null;
        k viewModelVideoMenuShown = null;
        tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
        java.lang.String groupVTDialTitleGetOrDefault = null;

        // 0x3bd9 is the union of every read mask below, so nothing is read when only unrelated
        // bits, such as the included panels' bits, are set.
        if ((dirtyFlags & 0x3bd9L) != 0) {
            if((dirtyFlags & 0x3001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.configureShown
                        viewModelSettingsMenuShown = viewModel.configureShown;
                    }
                    // This re-registers observation even when the field is null, so the previous
                    // observable is dropped after the view model changes.
                    a(0, viewModelSettingsMenuShown);

                if (viewModelSettingsMenuShown != null) {
                    // read viewModel.configureShown.b()
                    booleanEPanmiSettingsShownViewModelPopup = viewModelSettingsMenuShown.b();
                }
            }
            if((dirtyFlags & 0x3008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelExitMenuShown = viewModel.visible;
                    }
                    a(3, viewModelExitMenuShown);

                if (viewModelExitMenuShown != null) {
                    // read viewModel.visible.b()
                    booleanESExpandedViewModelPopup = viewModelExitMenuShown.b();
                }
            }
            if((dirtyFlags & 0x3080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoSize
                        ViewModelVideoSizeStateValue = viewModel.videoSize;
                    }


                if (ViewModelVideoSizeStateValue != null) {
                    // read viewModel.videoSize.mode
                    ViewModelVideoSizeStateSizeModeLevel = ViewModelVideoSizeStateValue.mode;
                }
                // Registration happens outside the view-model null check. A missing videoSize or
                // mode unregisters slot 7, and the level then falls back to 0.
                a(7, ViewModelVideoSizeStateSizeModeLevel);


                if (ViewModelVideoSizeStateSizeModeLevel != null) {
                    // read viewModel.videoSize.mode.b()
                    viewModelVideoSizeStateSizeModeLevel = ViewModelVideoSizeStateSizeModeLevel.b();
                }
            }
            if((dirtyFlags & 0x3010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.volumeController
                        viewModelVolumeController = viewModel.volumeController;
                    }


                if (viewModelVolumeController != null) {
                    // read viewModel.volumeController.level
                    viewModelVolumeControllerVolumeIcon = viewModelVolumeController.level;
                }
                a(4, viewModelVolumeControllerVolumeIcon);


                if (viewModelVolumeControllerVolumeIcon != null) {
                    // read viewModel.volumeController.level.b()
                    viewModelVolumeControllerVolumeIconAndroidStringIntegers = viewModelVolumeControllerVolumeIcon.b();
                }
            }
            if((dirtyFlags & 0x3040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groups
                        viewModelVolumeControllerVolumeIconGroupVUpdate = viewModel.groups;
                    }
                if (viewModelVolumeControllerVolumeIconGroupVUpdate != null) {
                    // read viewModel.groups.icon
                    viewModelGroupsIcon = viewModelVolumeControllerVolumeIconGroupVUpdate.icon;
                }
                a(6, viewModelGroupsIcon);


                // If the icon observable or its value is null, loadImage receives null.
                if (viewModelGroupsIcon != null) {
                    // read viewModel.groups.icon.b()
                    groupVTDialTitleGetOrDefault = viewModelGroupsIcon.b();
                }
            }
            if((dirtyFlags & 0x3100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groupsShown
                        mVolumeMenuShownViewModelPopup = viewModel.groupsShown;
                    }
                    a(8, mVolumeMenuShownViewModelPopup);


                if (mVolumeMenuShownViewModelPopup != null) {
                    // read viewModel.groupsShown.b()
                    booleanBShownViewModelPopup = mVolumeMenuShownViewModelPopup.b();
                }
            }
            if((dirtyFlags & 0x3200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.volumeShown
                        viewModelVolumeMenuShown = viewModel.volumeShown;
                    }
                    a(9, viewModelVolumeMenuShown);


                if (viewModelVolumeMenuShown != null) {
                    // read viewModel.volumeShown.b()
                    booleanCFirstEditButtonViewModelPopup = viewModelVolumeMenuShown.b();
                }
            }
            if((dirtyFlags & 0x3800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoSizeShown
                        viewModelVideoMenuShown = viewModel.videoSizeShown;
                    }
                    a(11, viewModelVideoMenuShown);


                if (viewModelVideoMenuShown != null) {
                    // read viewModel.videoSizeShown.b()
                    booleanGroupMenuShownViewModelPopup = viewModelVideoMenuShown.b();
                }
            }
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            a_2.a(this.homeToggle, booleanBShownViewModelPopup);
            ViewBindingAdapters.setVisible(this.groupIcon, booleanBShownViewModelPopup);
        }
        // Listeners are attached only on the initial rebind (bit 0x2000), not on every data
        // change.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.homeToggle.setOnClickListener(mCallback5);
            // The null first argument means there is no user-level change listener, only the
            // two-way callback.
            a_2.a(this.homeToggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, volumeCheckedListener);
            this.contentFrame.setOnClickListener(mCallback3);
            this.settingsToggle.setOnClickListener(mCallback2);
            a_2.a(this.settingsToggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, settingsCheckedListener);
            this.updatesToggle.setOnClickListener(mCallback);
            a_2.a(this.updatesToggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, groupCheckedListener);
            this.exitToggle.setOnClickListener(mCallback4);
            a_2.a(this.exitToggle, (android.widget.CompoundButton.OnCheckedChangeListener)null, configureCheckedListener);
        }
        // Any view-model swap pushes the new sub-view models into the included bindings. Nulls are
        // passed through as they are.
        if ((dirtyFlags & 0x3000L) != 0) {

            this.volumePanel.setVolumeVm(viewModelVolumeController);
            this.historyPanel.setVideoSizeVm(ViewModelVideoSizeStateValue);
            this.ratingPanel.setLeftBarVm(viewModel);
            this.searchPanel.setGroupVm(viewModelVolumeControllerVolumeIconGroupVUpdate);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            ViewBindingAdapters.setVisible(this.popupRoot, booleanESExpandedViewModelPopup);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            ViewBindingAdapters.setVisible(this.volumeIcon, booleanCFirstEditButtonViewModelPopup);
            a_2.a(this.exitToggle, booleanCFirstEditButtonViewModelPopup);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            VolumeControllerViewModel.setVolumeIcon(this.volumeIcon, viewModelVolumeControllerVolumeIconAndroidStringIntegers);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            ViewBindingAdapters.setVisible(this.videoSizeIcon, booleanGroupMenuShownViewModelPopup);
            a_2.a(this.updatesToggle, booleanGroupMenuShownViewModelPopup);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            LeftBarViewModel.setVideoSizeIcon(this.videoSizeIcon, viewModelVideoSizeStateSizeModeLevel);
        }
        if ((dirtyFlags & 0x3040L) != 0) {

            ViewBindingAdapters.loadImage(this.groupIcon, groupVTDialTitleGetOrDefault);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            ViewBindingAdapters.setVisible(this.configureIcon, booleanEPanmiSettingsShownViewModelPopup);
            a_2.a(this.settingsToggle, booleanEPanmiSettingsShownViewModelPopup);
        }
        // The included bindings are executed after their variables are set above, so they render
        // in the same frame.
        ViewDataBinding.d(this.volumePanel);
        ViewDataBinding.d(this.historyPanel);
        ViewDataBinding.d(this.searchPanel);
        ViewDataBinding.d(this.ratingPanel);
    }

    @Override
    public final void onPositionClick(int _internalCallbackNumId, View _internalCallbackView) {
        switch(_internalCallbackNumId) {
            case 1: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBackgroundClick();
                }
                break;
            }
            case 2: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onVolumeClick();
                }
                break;
            }
            case 3: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onVideoSizeClick();
                }
                break;
            }
            case 4: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onGroupsClick();
                }
                break;
            }
            case 5: {
                tv.branerex.left_bar.LeftBarViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onConfigureClick();
                }
                break;
            }
        }
    }
}
