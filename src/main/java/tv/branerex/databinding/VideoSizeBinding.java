/*
 * Two-way binding between three toggle/icon pairs and three ObservableBoolean fields of a
 * VideoSizeVm. Model to view: field callbacks and setVideoSizeVm set bits, and executeBindings
 * checks each toggle and tints its icon from the matching field. View to model: the inverse
 * listeners, attached on a full refresh, copy a toggle's checked state back into its field, which
 * fires the field callback and schedules another pass. The pairs are normalToggle/normalIcon with
 * isCrop, fitToggle/fitIcon with isFull, and cropToggle/cropIcon with isNormal.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.left_bar.VideoSizeVm;

public class VideoSizeBinding extends VideoSizeBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // 0x1: isFull, 0x2: isCrop, 0x4: isNormal, 0x8: videoSizeVm, 0x10: everything
    private long mDirtyFlags = -1L;
    // writes the toggle state back into the view model
    private android.databinding.InverseBindingListener normalSizeListener  = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // The toggle is read at change time, and videoSizeVm is looked up from the binding at
            // that moment, so a model set later is still the one written.
            boolean normalToggleIsChecked = normalToggle.isChecked();
            // videoSizeVm.isCrop
            android.databinding.ObservableBoolean videoSizeVmIsCrop = null;
            // videoSizeVm
            VideoSizeVm videoSizeVm = VideoSizeBinding.this.videoSizeVm;


            // With no model, or no isCrop field, the change is dropped and only the button keeps
            // the new state.
            if (videoSizeVm != null) {


                videoSizeVmIsCrop = videoSizeVm.isCrop;

                if (videoSizeVmIsCrop != null) {




                    videoSizeVmIsCrop.set(normalToggleIsChecked);
                }
            }
        }
    };
    /**
     * Copies fitToggle's checked state into isFull, the same field that drives fitToggle in
     * executeBindings.
     */
    private android.databinding.InverseBindingListener fitSizeListener  = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean fitToggleIsChecked = fitToggle.isChecked();
            // videoSizeVm.isFull
            android.databinding.ObservableBoolean videoSizeVmIsFull1 = null;
            // videoSizeVm
            VideoSizeVm videoSizeVm = VideoSizeBinding.this.videoSizeVm;


            if (videoSizeVm != null) {


                videoSizeVmIsFull1 = videoSizeVm.isFull;

                if (videoSizeVmIsFull1 != null) {




                    videoSizeVmIsFull1.set(fitToggleIsChecked);
                }
            }
        }
    };
    /**
     * Copies cropToggle's checked state into isNormal, the field that drives cropToggle; a null
     * model or field drops the change.
     */
    private android.databinding.InverseBindingListener cropSizeListener  = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            boolean cropToggleIsChecked = cropToggle.isChecked();
            // videoSizeVm.isNormal
            android.databinding.ObservableBoolean videoSizeVmIsNormal2 = null;
            // videoSizeVm
            VideoSizeVm videoSizeVm = VideoSizeBinding.this.videoSizeVm;


            if (videoSizeVm != null) {


                videoSizeVmIsNormal2 = videoSizeVm.isNormal;

                if (videoSizeVmIsNormal2 != null) {




                    videoSizeVmIsNormal2.set(cropToggleIsChecked);
                }
            }
        }
    };
    private final RelativeLayout rootLayout;
    private final ImageView cropIcon;
    private final ImageView normalIcon;
    private final ImageView fitIcon;

    public VideoSizeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has seven slots: 0 root, 1 cropToggle, 2 cropIcon, 3 normalToggle, 4
        // normalIcon, 5 fitToggle and 6 fitIcon, matching the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private VideoSizeBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three local fields, 0 isFull, 1 isCrop and 2 isNormal, in the order
        // executeBindings registers them.
        super(bindingComponent, root, 3
                , (ToggleButton) bindings[3]
                , (ToggleButton) bindings[5]
                , (ToggleButton) bindings[1]
        );
        this.normalToggle.setTag(null);
        this.fitToggle.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cropIcon = (ImageView) bindings[2];
        this.cropIcon.setTag(null);
        this.normalIcon = (ImageView) bindings[4];
        this.normalIcon.setTag(null);
        this.fitIcon = (ImageView) bindings[6];
        this.fitIcon.setTag(null);
        this.cropToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 5 is the only one accepted; any other id returns false.
        if (5 == variableId) {
            setVideoSizeVm((VideoSizeVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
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
            // 0x10 is in every mask executeBindings tests, so this alone forces a full refresh and
            // reattaches the toggle listeners.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow the updateRegistration calls: 0 (isFull) marks 0x1, 1 (isCrop) marks 0x2 and
        // 2 (isNormal) marks 0x4, matching the bit legend.
        switch (localFieldId) {
            case 0:
                return onChangeNormal((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeFit((android.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeCrop((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeNormal(android.databinding.ObservableBoolean Normal, int fieldId) {
        // Only field id 0, the value-change notice of an ObservableBoolean, counts.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFit(android.databinding.ObservableBoolean Fit, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCrop(android.databinding.ObservableBoolean Crop, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVideoSizeVm(VideoSizeVm VideoSizeVm) {
        // The model itself is not registered; only its three fields are, during the next
        // executeBindings. Bit 0x8 lies in all three masks, so every toggle and icon is refreshed.
        this.videoSizeVm = VideoSizeVm;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a write-back arriving during this
        // pass schedules another one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // videoSizeVm.isFull
        android.databinding.ObservableBoolean videoSizeVmIsFull = null;
        // videoSizeVm.isNormal
        android.databinding.ObservableBoolean videoSizeVmIsNormal = null;
        // videoSizeVm.isCrop
        android.databinding.ObservableBoolean videoSizeVmIsCrop = null;
        // These defaults of false apply when the model or a field is null, so every toggle shows
        // unchecked and setIconTint receives false.
        boolean videoSizeVmIsFullGet = false;
        boolean videoSizeVmIsCropGet = false;
        boolean videoSizeVmIsNormalGet = false;
        // videoSizeVm
        VideoSizeVm videoSizeVm = this.videoSizeVm;

        // Worked example: isCrop is set, so onFieldChange marks 0x2. 0x2 & 0x1a is nonzero, while
        // 0x2 & 0x19 and 0x2 & 0x1c are zero, so only isCrop is re-read and only normalToggle and
        // normalIcon change.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                if (videoSizeVm != null) {
                    // read videoSizeVm.isFull
                    videoSizeVmIsFull = videoSizeVm.isFull;
                }
                // Registering null, when there is no model, drops the listener on the previous
                // model's field.
                updateRegistration(0, videoSizeVmIsFull);


                if (videoSizeVmIsFull != null) {
                    // read videoSizeVm.isFull.get()
                    videoSizeVmIsFullGet = videoSizeVmIsFull.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (videoSizeVm != null) {
                    // read videoSizeVm.isCrop
                    videoSizeVmIsCrop = videoSizeVm.isCrop;
                }
                updateRegistration(1, videoSizeVmIsCrop);


                if (videoSizeVmIsCrop != null) {
                    // read videoSizeVm.isCrop.get()
                    videoSizeVmIsCropGet = videoSizeVmIsCrop.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (videoSizeVm != null) {
                    // read videoSizeVm.isNormal
                    videoSizeVmIsNormal = videoSizeVm.isNormal;
                }
                updateRegistration(2, videoSizeVmIsNormal);


                if (videoSizeVmIsNormal != null) {
                    // read videoSizeVm.isNormal.get()
                    videoSizeVmIsNormalGet = videoSizeVmIsNormal.get();
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The data binding setChecked adapter only touches the button when its state differs,
            // so a listener's write-back does not loop.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.normalToggle, videoSizeVmIsCropGet);
            ViewBindingAdapters.setIconTint(this.normalIcon, videoSizeVmIsCropGet);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // These are installed only on a full refresh. They read videoSizeVm when fired, so a
            // new model needs no reinstall. A null plain listener means each check change runs
            // only the inverse listener.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.normalToggle, null, this.normalSizeListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.fitToggle, null, this.fitSizeListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cropToggle, null, this.cropSizeListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.fitToggle, videoSizeVmIsFullGet);
            ViewBindingAdapters.setIconTint(this.fitIcon, videoSizeVmIsFullGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            ViewBindingAdapters.setIconTint(this.cropIcon, videoSizeVmIsNormalGet);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cropToggle, videoSizeVmIsNormalGet);
        }
    }
}
