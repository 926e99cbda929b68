/*
 * Binds the mini menu layout to a MiniMenuVm: it shows the title and current program as text,
 * hands the icon URL to the image loader, and sets the root layout's visibility. The four
 * observables are registered in slots 0-3. A change in one sets only its own bit through
 * onFieldChange, while setMiniMenuVm and invalidateAll set bits that reread all four.
 * executeBindings takes and clears the bits, reads only the groups whose masks match, and writes
 * only the matching views.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.playlist_page.view_model.MiniMenuVm;

public class MiniMenuBindingImpl extends MiniMenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the head view is found by id, at slot 4. Slots 0-3 are the root, icon, title and
     * subtitle, whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.head, 4);
    }

    // views
    private final RelativeLayout rootLayout;
    /**
     * Bits 0x1-0x8 cover visible, iconUrl, title and currentProgram, 0x10 is the variable, and
     * 0x20 is a full rebind. The initial -1 sets them all.
     */
    private long dirtyFlags = -1;

    public MiniMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: root, icon, title, subtitle and head.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MiniMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 observable slots, matching visible, iconUrl, title and currentProgram in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (ResizebleTextView) bindings[3]
                , (RelativeLayout) bindings[4]
                , (ImageView) bindings[1]
                , (ResizebleTextView) bindings[2]
        );
        this.subtitleText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x20, so this bit rereads all four
            // observables and rewrites every view.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n maps to bit 1 << n. Each helper accepts only fieldId 0, and returning true asks
        // the library for a rebind.
        switch (localFieldId) {
            case 0:
                return changeMiniMenuVmVisible((ObservableBoolean) object, fieldId);
            case 1:
                return changeMiniMenuVmIconUrl((ObservableField<String>) object, fieldId);
            case 2:
                return changeMiniMenuVmTitle((ObservableField<String>) object, fieldId);
            case 3:
                return changeMiniMenuVmCurrentProgram((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean changeMiniMenuVmVisible(ObservableBoolean MiniMenuVmVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMiniMenuVmIconUrl(ObservableField<String> MiniMenuVmIconUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMiniMenuVmTitle(ObservableField<String> MiniMenuVmTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMiniMenuVmCurrentProgram(ObservableField<String> MiniMenuVmCurrentProgram, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted. Any other id returns false and changes nothing.
        if (5 == variableId) {
            setMiniMenuVm((MiniMenuVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMiniMenuVm(MiniMenuVm MiniMenuVm) {
        // Marks 0x10, which every group mask also contains. A new model, or null, therefore
        // rereads all four fields and moves each registration to the new observables.
        this.miniMenuVm = MiniMenuVm;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock keeps a change that arrives mid-pass for the next
        // pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        MiniMenuVm miniMenu = this.miniMenuVm;
        // miniMenu.visible
        boolean miniMenuVisible = false;
        // miniMenu.iconUrl
        String miniMenuIconUrl;
        // miniMenu.title
        String miniMenuTitle;
        // miniMenu.currentProgram
        String miniMenuCurrentProgram;

        if ((dirtyFlags & 0x3fL) != 0) {

            // miniMenuVisible has no else branch: it stays false when the bit is clear, the model
            // is null or the field is null. The 0x31 write uses the same mask, so a false left
            // over from a skipped read is never applied.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableBoolean visibleObservable;
                if (miniMenu != null) {
                    visibleObservable = miniMenu.visible;
                } else {
                    visibleObservable = null;
                }
                updateRegistration(0, visibleObservable);
                if (visibleObservable != null) {
                    miniMenuVisible = visibleObservable.get();
                }
            }

            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<String> iconUrlObservable;
                if (miniMenu != null) {
                    iconUrlObservable = miniMenu.iconUrl;
                } else {
                    iconUrlObservable = null;
                }
                updateRegistration(1, iconUrlObservable);
                if (iconUrlObservable != null) {
                    miniMenuIconUrl = iconUrlObservable.get();
                } else {
                    miniMenuIconUrl = null;
                }
            } else {
                miniMenuIconUrl = null;
            }

            // Example: only title changes, so dirtyFlags is 0x4. The masks 0x3f and 0x34 match,
            // while 0x31, 0x32 and 0x38 do not, so only titleText is written.
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> titleObservable;
                if (miniMenu != null) {
                    titleObservable = miniMenu.title;
                } else {
                    titleObservable = null;
                }
                updateRegistration(2, titleObservable);
                if (titleObservable != null) {
                    miniMenuTitle = titleObservable.get();
                } else {
                    miniMenuTitle = null;
                }
            } else {
                miniMenuTitle = null;
            }

            if ((dirtyFlags & 0x38L) != 0) {
                ObservableField<String> currentProgramObservable;
                if (miniMenu != null) {
                    currentProgramObservable = miniMenu.currentProgram;
                } else {
                    currentProgramObservable = null;
                }
                updateRegistration(3, currentProgramObservable);
                if (currentProgramObservable != null) {
                    miniMenuCurrentProgram = currentProgramObservable.get();
                } else {
                    miniMenuCurrentProgram = null;
                }
            } else {
                miniMenuCurrentProgram = null;
            }
        } else {
            // These nulls never reach a view, because each write below uses the mask that computed
            // its value.
            miniMenuCurrentProgram = null;
            miniMenuIconUrl = null;
            miniMenuTitle = null;
        }

        if ((dirtyFlags & 0x38L) != 0) {
            TextViewBindingAdapter.setText(subtitleText, miniMenuCurrentProgram);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The icon URL is handed to the image loader. A null model
            // passes null.
            ViewBindingAdapters.loadImage(iconImage, miniMenuIconUrl);
        }
        // The visibility flag is applied to the whole root layout, not to a single child view.
        if ((dirtyFlags & 0x31L) != 0) {
            ViewBindingAdapters.setVisible(rootLayout, miniMenuVisible);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(titleText, miniMenuTitle);
        }
    }
}
