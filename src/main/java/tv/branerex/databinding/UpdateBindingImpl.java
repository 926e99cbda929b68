/*
 * Binds the update screen to a VmUpdate and a shared click handler with a dirty-bit scheme. Bits
 * 0x1 to 0x4 mark changes in the error message, status text and progress observables; 0x8 marks
 * the view model, 0x10 the click handler and 0x20 a full rebind. executeBindings reads only what
 * the set bits require, works out whether an error message exists, and writes the title, message,
 * progress, button visibility and button listeners. Both buttons appear only when the message is
 * non-empty.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import tv.branerex.R;
import tv.branerex.update.VmUpdate;

public class UpdateBindingImpl extends UpdateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only imageView11 needs an id entry, placed in slot 6. Slots 0 to 5 hold the root and the
     * bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageView11, 6);
    }

    private final FrameLayout rootLayout;

    public UpdateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private UpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root, 1 message, 2 title, 3 progress bar, 4 action button, 5 cancel
        // button and 6 the image. The 3 passed to super covers local ids 0 to 2.
        super(bindingComponent, root, 3
                , bindings[4] != null ? (android.widget.Button) bindings[4] : null
                , bindings[1] != null ? (android.widget.TextView) bindings[1] : null
                , bindings[6] != null ? (android.widget.ImageView) bindings[6] : null
                , bindings[3] != null ? (android.widget.ProgressBar) bindings[3] : null
                , bindings[5] != null ? (android.widget.Button) bindings[5] : null
                , bindings[2] != null ? (android.widget.TextView) bindings[2] : null
        );
        this.actionButton.setTag(null);
        this.messageText.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.cancelButton.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is in every mask tested in executeBindings (0x2f, 0x29, 0x2a, 0x2c, 0x30), so a
            // full rebind refreshes every view and both listeners.
            mDirtyFlags = 0x20L;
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
        // Variable id 5 is the view model and id 10 the click handler. Unknown ids return false.
        if (5 == variableId) {
            setViewModel((VmUpdate) variable);
        }
        else if (10 == variableId) {
            setClickHandler((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(VmUpdate viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x8 lies in the masks 0x29, 0x2a and 0x2c but not in 0x30. A new view model
            // therefore re-reads all three observables but leaves the listeners alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            // 0x10 lies only in 0x30, so a new handler just rewires the two buttons without
            // re-reading the view model.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelErrorMessage((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelStatusText((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelProgress((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(android.databinding.ObservableField<String> ViewModelErrorMessage, int fieldId) {
        // Only fieldId 0, the whole-value notification sent by set(), counts as a change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelStatusText(android.databinding.ObservableField<String> ViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgress(android.databinding.ObservableInt ViewModelProgress, int fieldId) {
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
        // Takes a snapshot of the mask and clears it under the lock, so updates arriving mid-pass
        // set bits for the next rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tv.branerex.update.VmUpdate viewModel = this.viewModel;
        boolean viewModelErrorMessageLength3 = false;
        String viewModelErrorMessageGet = null;
        String viewModelStatusTextGet = null;
        int viewModelProgressGet = 0;
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        int viewModelErrorMessageLength = 0;

        // 0x2f covers the three observable bits, the view-model bit and the full-rebind bit. A
        // pass flagged only by the handler bit 0x10 skips all reads.
        if ((dirtyFlags & 0x2fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                android.databinding.ObservableField<String> viewModelErrorMessage = null;
                if (viewModel != null) {
                    // read viewModel.errorMessage
                    viewModelErrorMessage = viewModel.errorMessage;
                }
                // Registering even a null observable under id 0 drops the listener on the previous
                // view model's field.
                updateRegistration(0, viewModelErrorMessage);

                if (viewModelErrorMessage != null) {
                    // read viewModel.errorMessage.get()
                    viewModelErrorMessageGet = viewModelErrorMessage.get();
                }

                    // read viewModel.errorMessage.get().length()
                    viewModelErrorMessageLength = viewModelErrorMessageGet!= null ? viewModelErrorMessageGet.length() : 0;
                    // read viewModel.errorMessage.get().length() > 0
                    viewModelErrorMessageLength3 = (viewModelErrorMessageLength) > (0);
                // A null or empty message gives length 0, so the flag is false; a 5-character
                // message gives 5 > 0, so it is true. The result sets bit 0x80 or 0x40 in the
                // local copy of the mask only.
                if((dirtyFlags & 0x29L) != 0) {
                    if(viewModelErrorMessageLength3) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                android.databinding.ObservableField<String> viewModelStatusText = null;
                if (viewModel != null) {
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.statusText;
                }
                updateRegistration(1, viewModelStatusText);

                if (viewModelStatusText != null) {
                    // read viewModel.statusText.get()
                    viewModelStatusTextGet = viewModelStatusText.get();
                }
            }
            // Progress defaults to 0 when the view model or its progress field is null, which
            // resets the bar.
            if ((dirtyFlags & 0x2cL) != 0) {
                android.databinding.ObservableInt viewModelProgress = null;
                if (viewModel != null) {
                    // read viewModel.progress
                    viewModelProgress = viewModel.progress;
                }
                updateRegistration(2, viewModelProgress);

                if (viewModelProgress != null) {
                    // read viewModel.progress.get()
                    viewModelProgressGet = viewModelProgress.get();
                }
            }
        }
        // Both buttons get the same listener, set again whenever the handler or a full rebind is
        // flagged. A null handler clears their listeners.
        if ((dirtyFlags & 0x30L) != 0) {

                this.actionButton.setOnClickListener(clickHandler);
                this.cancelButton.setOnClickListener(clickHandler);
        }
        if ((dirtyFlags & 0x29L) != 0) {

                // The buttons are GONE unless an error message is present, so they take no space
                // during a normal update. The message text shows the error itself, or nothing when
                // it is null.
                this.actionButton.setVisibility(viewModelErrorMessageLength3 ? android.view.View.VISIBLE : android.view.View.GONE);
                TextViewBindingAdapter.setText(this.messageText, viewModelErrorMessageGet);
                this.cancelButton.setVisibility(viewModelErrorMessageLength3 ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

                // ProgressBar clamps the value to its range of 0 to max.
                this.progressBar.setProgress(viewModelProgressGet);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

                // The title shows statusText, while errorMessage goes to messageText.
                TextViewBindingAdapter.setText(this.titleText, viewModelStatusTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
