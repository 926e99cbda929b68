/*
 * Binds the settings layout without any expressions. It maps 28 views by id, hands them to the
 * base class and keeps the usual dirty-flag state. No variables are stored and no fields are
 * observed, so executeBindings only clears the flags.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import tv.branerex.R;

public class SettingsBinding extends SettingsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout view id to its slot in the bindings array. Slot 0 is the root, so it has no
     * entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView3, 1);
        sViewsWithIds.put(R.id.config_close_button, 2);
        sViewsWithIds.put(R.id.imageView9, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.textView4, 5);
        sViewsWithIds.put(R.id.quality1000, 6);
        sViewsWithIds.put(R.id.quality500, 7);
        sViewsWithIds.put(R.id.textView5, 8);
        sViewsWithIds.put(R.id.mobileInterface, 9);
        sViewsWithIds.put(R.id.tvInterface, 10);
        sViewsWithIds.put(R.id.textView6, 11);
        sViewsWithIds.put(R.id.settings_normal_video, 12);
        sViewsWithIds.put(R.id.settings_fit_video, 13);
        sViewsWithIds.put(R.id.settings_crop_video, 14);
        sViewsWithIds.put(R.id.labelTextSize, 15);
        sViewsWithIds.put(R.id.textSizeMinus, 16);
        sViewsWithIds.put(R.id.textSizeText, 17);
        sViewsWithIds.put(R.id.textSizeAdd, 18);
        sViewsWithIds.put(R.id.labelMenuSize, 19);
        sViewsWithIds.put(R.id.menuSizeMinus, 20);
        sViewsWithIds.put(R.id.menuSizeText, 21);
        sViewsWithIds.put(R.id.menuSizePlus, 22);
        sViewsWithIds.put(R.id.textView11, 23);
        sViewsWithIds.put(R.id.settings_open_max_player, 24);
        sViewsWithIds.put(R.id.settings_standart_player, 25);
        sViewsWithIds.put(R.id.setting_exoPlayer, 26);
        sViewsWithIds.put(R.id.tv4_3, 27);
    }

    public SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has 28 slots: the root plus the 27 ids registered in the static block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. The argument order must follow
        // SettingsBaseBinding's parameter list; for example, slot 2 (config_close_button) becomes
        // closeButton and slot 0 the root layout.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[2]
                , (LinearLayout) bindings[0]
                , (ImageView) bindings[3]
                , (TextView) bindings[19]
                , (TextView) bindings[15]
                , (ImageView) bindings[20]
                , (ImageView) bindings[22]
                , (EditText) bindings[21]
                , (RadioButton) bindings[9]
                , (RadioButton) bindings[6]
                , (RadioButton) bindings[7]
                , (ScrollView) bindings[4]
                , (RadioButton) bindings[26]
                , (RadioButton) bindings[14]
                , (RadioButton) bindings[13]
                , (RadioButton) bindings[12]
                , (RadioButton) bindings[24]
                , (RadioButton) bindings[25]
                , (ImageView) bindings[18]
                , (ImageView) bindings[16]
                , (EditText) bindings[17]
                , (TextView) bindings[23]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[8]
                , (TextView) bindings[11]
                , (CheckBox) bindings[27]
                , (RadioButton) bindings[10]
        );
        // Only the root layout's tag is cleared here; the other views were mapped through
        // sViewsWithIds.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is reported as set, although nothing is stored.
        return true;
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
            // 0x1 is the only bit this binding uses, and it stands for a full refresh.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to bind, a pass only clears the flags. After that, hasPendingBindings
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
