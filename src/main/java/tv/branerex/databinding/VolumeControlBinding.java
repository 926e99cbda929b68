/*
 * Two-way binds a volume icon and a seek bar to a VolumeControllerViewModel. Model changes flow in
 * through executeBindings, which uses dirty bits 0x1 (icon level), 0x2 (volume), 0x4 (max volume),
 * 0x8 (view model) and 0x10 (full rebind) to decide what to re-read. User changes flow back in two
 * ways: progressListener writes the seek bar's progress into vm.volume, and a click on the icon
 * calls toggleMute. The listeners are attached only during a full rebind, which the constructor
 * triggers once.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import tv.branerex.listeners.PositionClickListener;
import tv.branerex.left_bar.VolumeControllerViewModel;

public class VolumeControlBinding extends VolumeControllerBaseBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private final android.view.View.OnClickListener clickListener;
    /**
     * Inverse listener that runs when the seek bar's progress changes. With no view model or no
     * volume field, the change is dropped; otherwise setting volume fires its registered
     * observable, and the next pass writes back the value the bar already holds.
     */
    private InverseBindingListener progressListener = new InverseBindingListener(){
        @Override
        public void onChange() {
            int progreess = volumeSeekBar.getProgress();
            tv.branerex.left_bar.VolumeControllerViewModel vm = volumeControllerVm;
            boolean vmIsNotNull = (vm != null);
            if (vmIsNotNull){
                ObservableInt volume = vm.volume;
                boolean volumeIsNotNull = (volume != null);
                if (volumeIsNotNull){
                    volume.set(progreess);
                }
            }
        }
    };

    public VolumeControlBinding(DataBindingComponent bindingComponent, View root) {
        // No views need id-only entries, so three slots hold the root (0), the icon (1) and the
        // seek bar (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private VolumeControlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 are cast without null checks, so both views are required. The 3 is the
        // count of local observable ids, 0 to 2.
        super(bindingComponent, root, 3
                , (android.widget.ImageView) bindings[1]
                , (android.widget.SeekBar) bindings[2]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.volumeIcon.setTag(null);
        this.volumeSeekBar.setTag(null);
        setRootTag(root);
        // The binding itself is the callback for icon clicks, which are handled in onItemClick.
        // The position argument is not used there.
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is the only bit that attaches the click and seek-bar listeners, and it is in
            // every other mask too (0x1f, 0x19, 0x1a, 0x1c). One full rebind therefore wires and
            // fills everything.
            mDirtyFlags = 0x10L;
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
        // Only variable id 5 is accepted; any other id returns false.
        if (5 == variableId) {
            setVolumeControllerVm((VolumeControllerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVolumeControllerVm(VolumeControllerViewModel volumeControllerVm) {
        this.volumeControllerVm = volumeControllerVm;
        synchronized(this) {
            // 0x8 is in 0x19, 0x1a and 0x1c, so a new view model re-reads the icon level, volume
            // and max but does not reattach the listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 1 and 2 correspond to iconLevel, volume and maxVolume, as registered in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeVolumeLevel((ObservableInt) object, fieldId);
            case 1 :
                return onChangeProgress((ObservableInt) object, fieldId);
            case 2 :
                return onChangeMax((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVolumeLevel(ObservableInt VolumeLevel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(ObservableInt Progress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMax(ObservableInt Max, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int integerVolumeLevelGet = 0;
        int progressGet = 0;
        tv.branerex.left_bar.VolumeControllerViewModel volumeControllerVm = this.volumeControllerVm;
        int maxGet = 0;

        if ((dirtyFlags & 0x1fL) != 0) {
            // For example, a change in iconLevel sets 0x1. 0x1 & 0x19 is nonzero while 0x1a and
            // 0x1c give zero, so only the icon is refreshed.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableInt volumeLevel = null;
                if (volumeControllerVm != null) {
                    // read volumeControllerVm.iconLevel
                    volumeLevel = volumeControllerVm.iconLevel;
                }
                updateRegistration(0, volumeLevel);

                if (volumeLevel != null) {
                    // read volumeControllerVm.iconLevel.get()
                    integerVolumeLevelGet = volumeLevel.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableInt volume = null;
                if (volumeControllerVm != null) {
                    // read volumeControllerVm.volume
                    volume = volumeControllerVm.volume;
                }
                updateRegistration(1, volume);

                if (volume != null) {
                    // read volumeControllerVm.volume.get()
                    progressGet = volume.get();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableInt maxVolume = null;
                if (volumeControllerVm != null) {
                    // read volumeControllerVm.maxVolume
                    maxVolume = volumeControllerVm.maxVolume;
                }
                updateRegistration(2, maxVolume);

                if (maxVolume != null) {
                    // read volumeControllerVm.maxVolume.get()
                    maxGet = maxVolume.get();
                }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                this.volumeIcon.setOnClickListener(clickListener);
                // The start, stop and progress callbacks are null, and progressListener is passed
                // as the inverse-binding listener. The bar's progress changes are therefore pushed
                // to vm.volume.
                SeekBarBindingAdapter.setOnSeekBarChangeListener(volumeSeekBar, null
                        , null
                        , null
                        , progressListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

                // The static setVolumeIcon on the view model class chooses the icon for the level.
                // It receives 0 when no view model is set.
                tv.branerex.left_bar.VolumeControllerViewModel.setVolumeIcon(this.volumeIcon, integerVolumeLevelGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                // Volume defaults to 0 when no view model is set.
                SeekBarBindingAdapter.setProgress(this.volumeSeekBar, progressGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                // maxVolume sets the seek bar's upper bound, which is 0 when no view model is set.
                this.volumeSeekBar.setMax(maxGet);
        }
    }

    @Override
    public final void onItemClick(int position, View v) {
        tv.branerex.left_bar.VolumeControllerViewModel vm = this.volumeControllerVm;
        boolean isNull = vm != null;
        if (isNull){
            vm.toggleMute();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
