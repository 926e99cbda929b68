/*
 * Turns taps on the configure popup's four text views into calls on a LeftBarViewModel. The
 * constructor builds one PositionClickListener per view, each with this binding as its callback
 * and a distinct number, and the initial executeBindings pass attaches them. onItemClick switches
 * on that number and reads the view model at tap time. As a result, a model set after binding is
 * still used, and taps made before any model is set do nothing. Setting the view model only marks
 * bit 0x1, which executeBindings never tests.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import tv.branerex.left_bar.LeftBarViewModel;
import tv.branerex.listeners.PositionClickListener;

/**
 * Binds the configure popup's four text views, each forwarding a click to its own LeftBarViewModel
 * handler.
 */
public class ConfigurePopupBindingImpl extends ConfigurePopupBinding implements PositionClickListener.PositionClickCallback  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * No unbound views need ids, because all five slots come from binding tags.
     */
    private static final android.util.SparseIntArray viewsWithIds = null;

    // views
    private final LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener thirdTextClickListener;
    private final View.OnClickListener secondTextClickListener;
    private final View.OnClickListener firstTextClickListener;
    private final View.OnClickListener fourthTextClickListener;

    public ConfigurePopupBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ConfigurePopupBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thirdText.setTag(null);
        this.fourthText.setTag(null);
        setRootTag(root);
        // listeners
        thirdTextClickListener = new PositionClickListener(this, 4);
        secondTextClickListener = new PositionClickListener(this, 2);
        firstTextClickListener = new PositionClickListener(this, 3);
        fourthTextClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to only the initial-binding bit, so the next pass reattaches
                // all four listeners.
                mDirtyFlags = 0x2L;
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
        // Id 5 is the only accepted variable; any other id returns false.
        if (5 == variableId) {
            setLeftBarVm((LeftBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLeftBarVm(LeftBarViewModel LeftBarVm) {
        // No view reads this field during binding; onItemClick reads it on every tap.
        this.mLeftBarVm = LeftBarVm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // click listeners are set only on the initial binding
        if((dirtyFlags & 0x2L) != 0) {
            this.firstText.setOnClickListener(firstTextClickListener);
            this.secondText.setOnClickListener(secondTextClickListener);
            this.thirdText.setOnClickListener(thirdTextClickListener);
            this.fourthText.setOnClickListener(fourthTextClickListener);
        }
    }


    @Override
    public final void onItemClick(int position, android.view.View view) {
        // Positions outside 1 to 4 match no case and do nothing. Each case copies mLeftBarVm to a
        // local so that the null check and the call see the same reference.
        switch(position) {
            case 1: {
                tv.branerex.left_bar.LeftBarViewModel leftBarVm = mLeftBarVm;
                if(leftBarVm != null) {
                    leftBarVm.showSettings();
                }
                break;
            }
            case 2: {
                tv.branerex.left_bar.LeftBarViewModel leftBarVm = mLeftBarVm;
                if(leftBarVm != null) {
                    leftBarVm.showAbout();
                }
                break;
            }
            case 3: {
                tv.branerex.left_bar.LeftBarViewModel leftBarVm = mLeftBarVm;
                if(leftBarVm != null) {
                    leftBarVm.showSendLetter();
                }
                break;
            }
            case 4: {
                tv.branerex.left_bar.LeftBarViewModel leftBarVm = mLeftBarVm;
                if(leftBarVm != null) {
                    leftBarVm.showAddChannel();
                }
                break;
            }
        }
    }
    // dirty bits: 0x1 leftBarVm, 0x2 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
