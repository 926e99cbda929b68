package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.e_2;
import android.databinding.k;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tv.branerex.R;
import tv.branerex.bindings.ViewBindingAdapters;
import tv.branerex.player.PlayerVm;
import tv.branerex.player.VideoView;

public class PlayerBindingImpl extends PlayerBinding {

    private static final ViewDataBinding.j sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.surfaceView, 3);
    }

    private long mDirtyFlags = -1L;

    public PlayerBindingImpl(e_2 bindingComponent, View root) {
        // There are 4 slots; surfaceView is slot 3 through sViewsWithIds, so it is looked up by id
        // rather than bound by tag.
        this(bindingComponent, root, ViewDataBinding.a(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PlayerBindingImpl(e_2 bindingComponent, View root, Object[] bindings) {
        // 2 local fields: loading (id 0) and videoVisible (id 1).
        super(bindingComponent, root, 2
            , (ProgressBar) bindings[2]
            , (SurfaceView) bindings[3]
            , (VideoView) bindings[0]
            , (FrameLayout) bindings[1]
            );
        // surfaceView is not cleared because it came from an id lookup and carries no binding tag.
        this.progressBar.setTag(null);
        this.videoView.setTag(null);
        this.videoContainer.setTag(null);
        a(root);
        f();
    }

    @Override
    public boolean e() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void f() {
        synchronized (this) {
            // 0x8 marks the first pass. It sits in the 0xf mask, so both fields are read on the
            // first rebind.
            mDirtyFlags = 0x8L;
        }
        g();
    }

    @Override
    public boolean a(int variableId, Object variable) {
        boolean variableSet = true;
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
            // 0x4 is part of both 0xd and 0xe, so a new view model refreshes both the progress bar
            // and the container.
            mDirtyFlags |= 0x4L;
        }
        a(11);
        super.g();
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        k viewModelLoadingLoading = null;
        boolean booleanLoading = false;
        boolean viewModelBIsVisible = false;
        tv.branerex.player.PlayerVm viewModel = this.playerVm;
        k viewModelB = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is loading (0x1) plus the view model (0x4) plus the first pass (0x8). 0xe is the
            // same with videoVisible (0x2) in place of loading.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelB = viewModel.loading;
                    }

                // Registered even when it is null, so the observer on the old view model's field
                // is released.
                a(0, viewModelB);

                if (viewModelB != null) {
                    // read viewModel.loading.b()
                    booleanLoading = viewModelB.b();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoVisible
                        viewModelLoadingLoading = viewModel.videoVisible;
                    }
                a(1, viewModelLoadingLoading);

                if (viewModelLoadingLoading != null) {
                    // read viewModel.videoVisible.b()
                    viewModelBIsVisible = viewModelLoadingLoading.b();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // When loading is missing it defaults to false and is passed to setVisible like any
            // value.
            ViewBindingAdapters.setVisible(this.progressBar, booleanLoading);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            ViewBindingAdapters.setVisible(this.videoContainer, viewModelBIsVisible);
        }
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPlayerVmLoadingChange((k) object, fieldId);
            case 1 :
                return onVideoVisibleChange((k) object, fieldId);
        }
        return false;
    }


    private boolean onPlayerVmLoadingChange(k Loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onVideoVisibleChange(k isVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
