/*
 * Binds a playlist row: the icon from the item's iconUrl, a star drawable chosen from its selected
 * flag, the title text, and a click that hands the item to the PlaylistItemSource. Setters and
 * change callbacks only set bits in mDirtyFlags. executeBindings takes and clears those bits under
 * the lock and updates only the matching views. The PlaylistItemVm itself is registered as local
 * field 3, so a whole-object change notice re-reads every field.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.dialog.PlaylistItemSource;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;

/**
 * Serves as the PositionClickCallback given to the row's click listener.
 */
public class PlaylistEntryBinding extends PlaylistEntryBaseBinding implements tv.branerex.listeners.PositionClickListener.PositionClickCallback {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final RelativeLayout rootLayout;
    private final android.view.View.OnClickListener clickCallback;
    // 0x1: favorite, 0x2: title, 0x4: subtitle, 0x8: playlistItemVm, 0x10: playlistPageVm, 0x20: everything
    private long mDirtyFlags = -1L;

    public PlaylistEntryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has four slots: 0 the root RelativeLayout, 1 the icon, 2 the title and 3 the
        // action view, matching the casts below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PlaylistEntryBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 4 covers ids 0 for the selected field, 1 for title, 2 for
        // iconUrl and 3 for the PlaylistItemVm itself.
        super(bindingComponent, root, 4
                , (ImageView) bindings[1]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
        );
        this.iconView.setTag(null);
        this.actionView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new tv.branerex.listeners.PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 5 sets the page-level PlaylistItemSource and id 6 the item. Any other id returns
        // false.
        boolean variableSet = true;
        if (5 == variableId) {
            setPlaylistPageVm((PlaylistItemSource) variable);
        } else if (6 == variableId) {
            setPlaylistItemVm((PlaylistItemVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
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
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids follow the updateRegistration calls: 0 is the item's selected field, 1 title, 2
        // iconUrl and 3 the item object. Each callback ORs its own bit.
        switch (localFieldId) {
            case 0:
                return onChangeFavorite((android.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 2:
                return onChangeSubtitle((android.databinding.ObservableField<String>) object, fieldId);
            case 3:
                return onChangePlaylistItemVm((PlaylistItemVm) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFavorite(android.databinding.ObservableBoolean Favorite, int fieldId) {
        // Field id 0 is the value-change notice that observable fields send; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitle(android.databinding.ObservableField<String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSubtitle(android.databinding.ObservableField<String> Subtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePlaylistItemVm(PlaylistItemVm PlaylistItemVm, int fieldId) {
        // For the item object, id 0 means all its properties changed. Bit 0x8 sits in every field
        // mask, so the next pass re-reads selected, title and iconUrl.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public void setPlaylistPageVm(PlaylistItemSource PlaylistPageVm) {
        // Bit 0x10 lies outside the 0x2f mask, so this only affects what a later click sees.
        this.playlistPageVm = PlaylistPageVm;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setPlaylistItemVm(PlaylistItemVm PlaylistItemVm) {
        // Registering before storing moves the listener from the previous item to the new one; a
        // null item just drops it.
        updateRegistration(3, PlaylistItemVm);
        this.playlistItemVm = PlaylistItemVm;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes during this pass schedule a
        // new one rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // playlistItemVm
        PlaylistItemVm playlistItemVm = this.playlistItemVm;
        // playlistItemVm.selected
        android.databinding.ObservableBoolean playlistItemVmFavorite = null;
        // playlistItemVm.title
        android.databinding.ObservableField<String> playlistItemVmTitleField = null;
        // playlistItemVm.iconUrl
        android.databinding.ObservableField<String> playlistItemVmSubtitleField = null;
        boolean playlistItemVmFavoriteGet = false;
        int playlistItemVmFavoriteGetRImageRStyleableIconDrawableRImageRDrawableIcStarBorder = 0;
        java.lang.String playlistItemVmTitleFieldGet = null;
        java.lang.String playlistItemVmSubtitleFieldGet = null;

        // Worked example: the selected field fires, giving 0x1. 0x1 & 0x29 is nonzero, while 0x1 &
        // 0x2a and 0x1 & 0x2c are zero, so only the star drawable is recomputed and set. A new
        // item gives 0x8 and refreshes all three views.
        if ((dirtyFlags & 0x2fL) != 0) {


            if ((dirtyFlags & 0x29L) != 0) {
                if (playlistItemVm != null) {
                    // read playlistItemVm.selected
                    playlistItemVmFavorite = playlistItemVm.selected;
                }
                // This is called even with a null field, so the previous item's selected field
                // stops notifying this row.
                updateRegistration(0, playlistItemVmFavorite);


                if (playlistItemVmFavorite != null) {
                    // read playlistItemVm.selected.get()
                    playlistItemVmFavoriteGet = playlistItemVmFavorite.get();
                }


                if ((dirtyFlags & 0x29L) != 0) {
                    if (playlistItemVmFavoriteGet) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }


                // read playlistItemVm.selected.get() ? @drawable/ic_star_active : @drawable/ic_star_border
                playlistItemVmFavoriteGetRImageRStyleableIconDrawableRImageRDrawableIcStarBorder = playlistItemVmFavoriteGet ? R.drawable.ic_star_active : R.drawable.ic_star_border;
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (playlistItemVm != null) {
                    // read playlistItemVm.title
                    playlistItemVmTitleField = playlistItemVm.title;
                }
                updateRegistration(1, playlistItemVmTitleField);


                if (playlistItemVmTitleField != null) {
                    // read playlistItemVm.title.get()
                    playlistItemVmTitleFieldGet = playlistItemVmTitleField.get();
                }
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                if (playlistItemVm != null) {
                    // read playlistItemVm.iconUrl
                    playlistItemVmSubtitleField = playlistItemVm.iconUrl;
                }
                updateRegistration(2, playlistItemVmSubtitleField);


                if (playlistItemVmSubtitleField != null) {
                    // read playlistItemVm.iconUrl.get()
                    playlistItemVmSubtitleFieldGet = playlistItemVmSubtitleField.get();
                }
            }
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // The icon view is loaded from the item's iconUrl value. A null item or field passes
            // null.
            ViewBindingAdapters.loadImage(this.iconView, playlistItemVmSubtitleFieldGet);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            ViewBindingAdapters.setIconResource(this.actionView, playlistItemVmFavoriteGetRImageRStyleableIconDrawableRImageRDrawableIcStarBorder);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listener is attached only on a full refresh, when 0x20 is set.
            this.rootLayout.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, playlistItemVmTitleFieldGet);
        }
    }

    @Override
    public final void onItemClick(int position, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // playlistPageVm
        PlaylistItemSource playlistPageVm = this.playlistPageVm;
        // playlistItemVm
        PlaylistItemVm playlistItemVm = this.playlistItemVm;


        // Both fields are read at click time. Without a PlaylistItemSource the click is dropped,
        // while a null item is still passed to setSelectedItem.
        if (playlistPageVm != null) {


            playlistPageVm.setSelectedItem(playlistItemVm);

        }
    }
}
