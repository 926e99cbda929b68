/*
 * Keeps the info menu views in step with an InfoMenuVM by tracking changes in a bit mask of dirty
 * flags. Setting the view model, or a change in one of its observables, ORs a bit into mDirtyFlags
 * and asks the base class to rebind. executeBindings then takes and clears the mask under the
 * lock. It re-reads only the observables whose bit, the view-model bit 0x40 or the full-rebind bit
 * 0x80 is set, re-registers them, and pushes the values into the title, subtitle, image, body and
 * root visibility. Fixed local ids tie each updateRegistration call to the matching onFieldChange
 * case.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.R;
import tv.branerex.infoPanel.InfoMenuVM;

public class InfoMenuBindingImpl extends InfoMenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to their slots in the bindings array: head to
     * 5, scrollView to 6 and text to 7. Slots 0 to 4 hold the root and the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.head, 5);
        sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.text, 7);

    }

    private final RelativeLayout rootLayout;

    public InfoMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots cover indexes 0 to 7, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order is 0 root, 1 image, 2 body text, 3 title, 4 subtitle, 5 head, 6 scroll view, and
     * 7 the text panel passed as bodyPanel. The 6 passed to super is the number of local
     * observable ids, 0 to 5, that onFieldChange handles.
     */
    private InfoMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
                , bindings[3] != null ? (tv.branerex.custom_view.ResizebleTextView) bindings[3] : null
                , bindings[4] != null ? (tv.branerex.custom_view.ResizebleTextView) bindings[4] : null
                , bindings[5] != null ? (android.support.constraint.ConstraintLayout) bindings[5] : null
                , bindings[1] != null ? (android.widget.ImageView) bindings[1] : null
                , bindings[2] != null ? (tv.branerex.custom_view.ResizebleTextView) bindings[2] : null
                , bindings[6] != null ? (android.widget.ScrollView) bindings[6] : null
                , bindings[7] != null ? (android.widget.RelativeLayout) bindings[7] : null
        );
        // Clears the tags that were used to locate the views. setRootTag then attaches this
        // binding to the root so it can later be retrieved from that view.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.bodyText.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so every view gets a value even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x80 is the full-rebind bit, and every mask tested in executeBindings includes it,
            // so all five view updates run. Plain assignment, not OR, is used because the full bit
            // already covers every other bit.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending. The mask is cleared only when
            // executeBindings starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 8 selects the header model and id 4 the view model. Any other id returns
        // false, so the caller can tell the variable does not belong to this layout.
        if (8 == variableId) {
            setHeaderModel((InterfaceSizeSettings) variable);
        }
        else if (4 == variableId) {
            setViewModel((InfoMenuVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeaderModel(InterfaceSizeSettings headerModel) {
    }
    @Override
    public void setViewModel(InfoMenuVM viewModel) {
        // Sets bit 0x40, which every view-model mask (0xc2, 0xc4, 0xc8, 0xd0, 0xe0) contains.
        // Replacing the view model therefore re-reads all its observables and re-registers them
        // against the new instance.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Notifies listeners on this binding that variable 4 changed, before scheduling the
        // rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderModel((InterfaceSizeSettings) object, fieldId);
            case 1 :
                return onChangeViewModelVisibility((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelProgrammeList((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelBodyText((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeViewModelImageUrl((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeViewModelTitle((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderModel(InterfaceSizeSettings headerModel, int fieldId) {
        // fieldId 0 is the whole-value notification that set() on an observable sends. Any other
        // field id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(android.databinding.ObservableBoolean ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgrammeList(android.databinding.ObservableField<String> ViewModelProgrammeList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBodyText(android.databinding.ObservableField<String> ViewModelBodyText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelImageUrl(android.databinding.ObservableField<String> ViewModelImageUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the mask under the lock means changes that arrive while the views
        // are updated set fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The local copy keeps one view model for the whole pass.
        tv.branerex.infoPanel.InfoMenuVM viewModel = this.viewModel;
        String viewModelProgrammeListGet = null;
        boolean viewModelVisibilityGet = false;
        String viewModelImageUrlGet = null;
        String viewModelBodyTextGet = null;
        String viewModelTitleGet = null;

        // 0xfe is every bit except 0x1. For example, a new title sets 0x20; 0x20 & 0xe0 is nonzero
        // while the other view-model masks are not, so only the title block reads and only
        // titleText is written.
        if ((dirtyFlags & 0xfeL) != 0) {
            if ((dirtyFlags & 0xc2L) != 0) {
                android.databinding.ObservableBoolean viewModelVisibility = null;
                if (viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.visibility;
                }
                // Re-registering under id 1 moves the listener to the current visibility
                // observable, or drops it when the view model is null.
                updateRegistration(1, viewModelVisibility);

                // With a null view model or observable, the defaults (false and null strings) are
                // bound, so the views are cleared rather than left stale.
                if (viewModelVisibility != null) {
                    // read viewModel.visibility.get()
                    viewModelVisibilityGet = viewModelVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                android.databinding.ObservableField<String> viewModelProgrammeList = null;
                if (viewModel != null) {
                    // read viewModel.programmeList
                    viewModelProgrammeList = viewModel.programmeList;
                }
                updateRegistration(2, viewModelProgrammeList);

                if (viewModelProgrammeList != null) {
                    // read viewModel.programmeList.get()
                    viewModelProgrammeListGet = viewModelProgrammeList.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                // The body text shows viewModel.firstProgramme, registered under id 3 to match
                // onChangeViewModelBodyText.
                android.databinding.ObservableField<String> viewModelBodyText = null;
                if (viewModel != null) {
                    // read viewModel.firstProgramme
                    viewModelBodyText = viewModel.firstProgramme;
                }
                updateRegistration(3, viewModelBodyText);

                if (viewModelBodyText != null) {
                    // read viewModel.firstProgramme.get()
                    viewModelBodyTextGet = viewModelBodyText.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                // The image follows viewModel.iconUrl, registered under id 4.
                android.databinding.ObservableField<String> viewModelImageUrl = null;
                if (viewModel != null) {
                    // read viewModel.iconUrl
                    viewModelImageUrl = viewModel.iconUrl;
                }
                updateRegistration(4, viewModelImageUrl);

                if (viewModelImageUrl != null) {
                    // read viewModel.iconUrl.get()
                    viewModelImageUrlGet = viewModelImageUrl.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                android.databinding.ObservableField<String> viewModelTitle = null;
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                }
                updateRegistration(5, viewModelTitle);

                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
        }
        // The view updates repeat the read masks, so a view is written only when its own
        // observable, the view model or the full-rebind bit changed.
        if ((dirtyFlags & 0xe0L) != 0) {

                TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

                TextViewBindingAdapter.setText(this.subtitleText, viewModelProgrammeListGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

                // The app's loadImage adapter receives null when there is no view model or no URL
                // field.
                tv.branerex.util.ViewBindingAdapters.loadImage(this.imageView, viewModelImageUrlGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

                // The root layout's visibility follows viewModel.visibility through the app's
                // setVisible adapter and defaults to false.
                tv.branerex.util.ViewBindingAdapters.setVisible(this.rootLayout, viewModelVisibilityGet);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

                TextViewBindingAdapter.setText(this.bodyText, viewModelBodyTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
