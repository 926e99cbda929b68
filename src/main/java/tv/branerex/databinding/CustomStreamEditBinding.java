/*
 * Binds a playlist item's stream URL and title into two edit fields, and passes those fields to a
 * CustomStreamVm on submit. Three observer slots track the item's streamUrl field, its title field
 * and the item itself. Their change callbacks set dirty bits, and executeBindings re-registers
 * each field and rewrites only the text whose bits are set. The custom stream view model is never
 * read during binding; onItemClick fetches it when the submit listener attached on the first pass
 * reports a click.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;

import tv.branerex.R;
import tv.branerex.custom_stream.CustomStreamVm;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

public class CustomStreamEditBinding extends CustomStreamEditBindingBase implements PositionClickListener.PositionClickCallback  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Ids without binding expressions get slots 4 to 8. Slots 0 to 3 are the root, the title
     * input, the url input and the submit button, and the close image is slot 6.
     */
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.relativeLayout2, 4);
        viewsWithIds.put(R.id.textView3, 5);
        viewsWithIds.put(R.id.close, 6);
        viewsWithIds.put(R.id.textView14, 7);
        viewsWithIds.put(R.id.textView18, 8);
    }

    // views
    private final android.support.constraint.ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener submitClickListener;

    public CustomStreamEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private CustomStreamEditBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 3 gives slot 0 to the url field, slot 1 to the title field and
        // slot 2 to the item, matching onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        this.submitButton.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.urlInput.setTag(null);
        this.titleInput.setTag(null);
        setRootTag(root);
        // listeners
        submitClickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Keeps only the initial bit 0x10. The 0x15 and 0x16 masks in executeBindings both
                // include it, so both texts are read and the submit listener is set.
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
        // Ids 5 and 6 select the two view models; any other id returns false.
        if (5 == variableId) {
            setCustomStreamVm((CustomStreamVm) variable);
        }
        else if (6 == variableId) {
            setPlaylistVm((PlaylistItemVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot numbers come from the updateRegistration calls: slots 0 and 1 are registered in
            // executeBindings and slot 2 in setPlaylistVm.
            case 0 :
                return onUrlChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onNameChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onPlaylistVmChanged((tv.branerex.playlist_page.view_model.PlaylistItemVm) object, fieldId);
        }
        return false;
    }
    private boolean onUrlChanged(android.databinding.ObservableField<java.lang.String> Url, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, which data binding sends for a whole-object change such as
            // ObservableField.set, marks bit 0x1. Returning true makes the framework schedule a
            // rebind. For example, streamUrl.set(...) sets 0x1, and the next pass passes the 0x15
            // test and rewrites urlInput only.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onNameChanged(android.databinding.ObservableField<java.lang.String> Name, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Reached when the item itself reports a whole-object change. Bit 0x4 makes the next pass
     * fetch both fields again and re-register slots 0 and 1.
     */
    private boolean onPlaylistVmChanged(tv.branerex.playlist_page.view_model.PlaylistItemVm PlaylistVm, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCustomStreamVm(CustomStreamVm CustomStreamVm) {
        // No view shows this model, so only bit 0x8 changes, and no mask in executeBindings tests
        // it.
        this.mCustomStreamVm = CustomStreamVm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPlaylistVm(tv.branerex.playlist_page.view_model.PlaylistItemVm PlaylistVm) {
        // Registers the new item in slot 2 before storing it. updateRegistration replaces whatever
        // that slot observed, so the previous item's notifications no longer reach this binding.
        updateRegistration(2, PlaylistVm);
        this.mPlaylistVm = PlaylistVm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example with only the title bit 0x2 set: the 0x17 and 0x16 tests pass and 0x15 fails, so
        // only titleInput is rewritten and urlInput keeps whatever the user typed.
        tv.branerex.playlist_page.view_model.PlaylistItemVm playlistVm = mPlaylistVm;
        java.lang.String playlistVmNameString = null;
        java.lang.String playlistVmUrlString;
        if((dirtyFlags & 0x17L) != 0) {
            if((dirtyFlags & 0x15L) != 0) {
                android.databinding.ObservableField<java.lang.String> playlistVmUrl;
                if (playlistVm != null) {
                    playlistVmUrl = playlistVm.streamUrl;
                } else {
                    playlistVmUrl = null;
                }
                // Re-registering on each pass follows the item's current field object. With a null
                // item it registers null, which stops observing the old field.
                updateRegistration(0, playlistVmUrl);
                if (playlistVmUrl != null) {
                    playlistVmUrlString = playlistVmUrl.get();
                } else {
                    playlistVmUrlString = null;
                }
            } else {
                playlistVmUrlString = null;
            }
            if((dirtyFlags & 0x16L) != 0) {
                android.databinding.ObservableField<java.lang.String> playlistVmName;
                if (playlistVm != null) {
                    playlistVmName = playlistVm.title;
                } else {
                    playlistVmName = null;
                }
                updateRegistration(1, playlistVmName);
                if (playlistVmName != null) {
                    playlistVmNameString = playlistVmName.get();
                }
            }
        } else {
            playlistVmUrlString = null;
        }
        // the click listener is set only on the initial binding
        if((dirtyFlags & 0x10L) != 0) {
            this.submitButton.setOnClickListener(submitClickListener);
        }
        if((dirtyFlags & 0x15L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.urlInput, playlistVmUrlString);
        }
        if((dirtyFlags & 0x16L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleInput, playlistVmNameString);
        }
    }


    @Override
    public final void onItemClick(int position, android.view.View view) {
        // The edit views themselves are passed rather than strings, so the view model gets access
        // to the text currently typed, not the last bound values.
        tv.branerex.custom_stream.CustomStreamVm customStreamVm = mCustomStreamVm;
        if(customStreamVm != null) {
            customStreamVm.updateChannel(titleInput, urlInput);
        }
    }
    // dirty bits: 0x1 playlistVm.streamUrl, 0x2 playlistVm.title, 0x4 playlistVm,
    // 0x8 customStreamVm, 0x10 initial binding
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
