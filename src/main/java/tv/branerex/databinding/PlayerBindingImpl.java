/*
 * Binds a PlayerVm to the player layout: the progress bar follows showLoading and the video
 * container follows showVideo, each through ViewBindingAdapters.setVisible. The two observables
 * sit in slots 0 and 1. A change in them sets bit 0x1 or 0x2, setting the view model sets 0x4, and
 * invalidateAll() sets 0x8. executeBindings then rereads only the observables that these bits
 * select and writes only the views that depend on them.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.player.PlayerVm;
import tv.branerex.player.VideoView;

public class PlayerBindingImpl extends PlayerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // surfaceView is mapped by its id into slot 3 and is not otherwise bound here.
        sViewsWithIds.put(R.id.surfaceView, 3);
    }

    /**
     * All bits stay dirty until the constructor's invalidateAll() replaces -1 with 0x8.
     */
    private long mDirtyFlags = -1L;

    public PlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: showLoading (id 0) and showVideo (id 1).
        super(bindingComponent, root, 2
            , (ProgressBar) bindings[2]
            , (SurfaceView) bindings[3]
            , (VideoView) bindings[0]
            , (FrameLayout) bindings[1]
            );
        this.progressBar.setTag(null);
        this.videoView.setTag(null);
        this.videoContainer.setTag(null);
        // setRootTag follows the tag clearing, so the tag it puts on root survives even where root
        // is one of the cleared views.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no included layouts, only this binding's own bits count.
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
            // 0x8 lies in both 0xd and 0xe, so the first pass reads and binds both observables.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 11 is the PlayerVm; any other id returns false. A null value is accepted and
        // gives both views false on the next pass.
        if (11 == variableId) {
            setPlayerVm((PlayerVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlayerVm(PlayerVm PlayerVm) {
        this.playerVm = PlayerVm;
        synchronized(this) {
            // 0x4 lies in both masks, so a new view model rereads both observables and
            // re-registers slots 0 and 1.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes made during the pass are kept for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean viewModelLoadingLoading = null;
        boolean booleanLoading = false;
        boolean viewModelBIsVisible = false;
        tv.branerex.player.PlayerVm viewModel = this.playerVm;
        // viewModelB holds showLoading and viewModelLoadingLoading holds showVideo; booleanLoading
        // and viewModelBIsVisible are their values.
        ObservableBoolean viewModelB = null;

        // 0xf is the union of all four bits, so a pass with no dirty bits skips every read.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is showLoading (0x1) plus the view model (0x4) plus the first pass (0x8). 0xe is the
            // same with showVideo (0x2) in place of showLoading.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showLoading
                        viewModelB = viewModel.showLoading;
                    }

                // Runs even when viewModel is null. A null argument empties slot 0, so the old
                // showLoading stops triggering passes.
                updateRegistration(0, viewModelB);

                if (viewModelB != null) {
                    // read viewModel.showLoading.get()
                    booleanLoading = viewModelB.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showVideo
                        viewModelLoadingLoading = viewModel.showVideo;
                    }
                updateRegistration(1, viewModelLoadingLoading);

                if (viewModelLoadingLoading != null) {
                    // read viewModel.showVideo.get()
                    viewModelBIsVisible = viewModelLoadingLoading.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // When showLoading is missing it defaults to false and is passed to setVisible like any
            // value.
            ViewBindingAdapters.setVisible(this.progressBar, booleanLoading);
        }
        // Example: dirty is 0x2 after showVideo changed. Because 0x2 & 0xd is 0, the progress bar
        // is untouched and only the container is updated.
        if ((dirtyFlags & 0xeL) != 0) {

            ViewBindingAdapters.setVisible(this.videoContainer, viewModelBIsVisible);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 (showLoading) maps to bit 0x1 and slot 1 (showVideo) to 0x2. Any other slot
        // returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onPlayerVmLoadingChange((ObservableBoolean) object, fieldId);
            case 1 :
                return onVideoVisibleChange((ObservableBoolean) object, fieldId);
        }
        return false;
    }


    private boolean onPlayerVmLoadingChange(ObservableBoolean Loading, int fieldId) {
        // Only fieldId 0 marks the binding dirty; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onVideoVisibleChange(ObservableBoolean isVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
