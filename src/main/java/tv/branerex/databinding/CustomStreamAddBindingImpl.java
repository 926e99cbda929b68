/*
 * Binds the add-custom-channel layout to a CustomStreamVm and routes the save button's click into
 * that view model. The constructor gets the views from mapBindings, clears their binding tags and
 * calls invalidateAll, which schedules the first executeBindings pass. That pass, driven by bit
 * 0x2, gives the save button a PositionClickListener created with this object as its callback.
 * onItemClick then reads whatever customStreamVm is current and hands it the title and link
 * inputs. Setting the view model only stores it and marks bit 0x1, because no view reads from it.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.listeners.PositionClickListener;

public class CustomStreamAddBindingImpl extends CustomStreamAddBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 0 and 1 are absent from this id table. They hold the root and the save button, whose
     * tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayout2, 2);
        sViewsWithIds.put(R.id.textView3, 3);
        sViewsWithIds.put(R.id.close, 4);
        sViewsWithIds.put(R.id.newChannelTitle, 5);
        sViewsWithIds.put(R.id.newChannelLink, 6);
        sViewsWithIds.put(R.id.textView16, 7);
        sViewsWithIds.put(R.id.textView17, 8);
    }

    // views
    private final ConstraintLayout rootLayout;
    // OnClickListeners for the handlers
    private final View.OnClickListener submitClickListener;
    /**
     * Bit 0x1 marks a new customStreamVm and 0x2 a full rebind. The constructor's invalidateAll
     * replaces this -1 with 0x2 before any pass runs.
     */
    private long dirtyFlags = -1;

    public CustomStreamAddBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count: the root plus the eight views handed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CustomStreamAddBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable slots because this binding registers no observables, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (ImageView) bindings[4]
                , (EditText) bindings[6]
                , (EditText) bindings[5]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[3]
        );
        this.saveButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        submitClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the 0x1 left by setCustomStreamVm, reports pending work until
        // executeBindings clears the flags.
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
            // Assigns rather than ORs, so earlier bits are dropped. 0x2 alone is enough here
            // because it is the only bit executeBindings tests.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 5 is accepted. Any other id changes nothing and returns false.
        if (5 == variableId) {
            setCustomStreamVm((CustomStreamVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCustomStreamVm(CustomStreamVm CustomStreamVm) {
        this.customStreamVm = CustomStreamVm;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // The pass requested next finds only bit 0x1, which executeBindings does not test, so no
        // view is rewritten.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means that a setter running during the pass sets its
        // bit for the next pass instead of having it wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // The listener is attached only on a full rebind: once after construction, or again after
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            saveButton.setOnClickListener(submitClickListener);
        }
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // localize variables for thread safety
        CustomStreamVm customStreamVm = this.customStreamVm;

        // The field is read at click time, so a view model set after the listener was attached
        // still receives the inputs. With none set, the click is ignored.
        if (customStreamVm != null) {
            customStreamVm.addChannel(titleInput, linkInput);
        }
    }
}
