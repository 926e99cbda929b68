/*
 * Binds one playlist row to a PlaylistItemVm. The item's observable fields (playing, number,
 * title, currentProgram, iconUrl and selected) are registered in observable slots 1 to 6, and the
 * item itself in slot 7. Each change sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings then re-reads only the fields whose bits are set and updates the matching views.
 * Clicks and focus changes on the row go to the PlaylistVm through two callbacks, which read the
 * current item and view model at the moment the event fires.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.playlist_page.view_model.PlaylistItemVm;
import tv.branerex.playlist_page.view_model.PlaylistVm;

public class PlaylistItemBindingImpl extends PlaylistItemBinding implements tv.branerex.listeners.PositionFocusListener.PositionFocusCallback, tv.branerex.listeners.PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits: 0x1 sizeSettings, 0x2 playing, 0x4 number, 0x8 title, 0x10 currentProgram, 0x20
     * iconUrl, 0x40 selected, 0x80 item, 0x100 playlistVm, 0x200 full invalidation.
     */
    private long mDirtyFlags = -1;
    /**
     * Slot 0 of the mapped views. This view receives the click and focus listeners.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Slot 5: a view whose visibility follows item.playing.
     */
    private final View mboundView5;
    /**
     * Both callbacks wrap this binding, so events reach onItemFocusChanged and onItemClick below.
     */
    private final View.OnFocusChangeListener mCallback3;
    private final View.OnClickListener mCallback4;

    static {
        sIncludes = null;
        // Null, because every view used here is located through its binding tag rather than by id.
        sViewsWithIds = null;
    }

    public PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 6 view slots: the root, the frame, the image, the two text views and the playing indicator.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 observable slots, 0 to 7, which match the cases in onFieldChange.
        super(bindingComponent, root, 8
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[2]
            , (tv.branerex.custom_view.ResizebleTextView) bindings[3]
            , (tv.branerex.custom_view.ResizebleTextView) bindings[4]
            );
        this.frameLayout.setTag(null);
        this.imageView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.titleText.setTag(null);
        this.numberText.setTag(null);
        setRootTag(root);
        this.mCallback3 = new tv.branerex.listeners.PositionFocusListener(this, 2);
        this.mCallback4 = new tv.branerex.listeners.PositionClickListener(this, 1);
        // Replaces the initial -1 with 0x200. Every mask in executeBindings includes 0x200, so the
        // first pass reads all fields and attaches the listeners.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Variable ids: 8 is the size settings, 5 the playlist view model and 6 the item. Any
            // other id returns false.
            if (8 == variableId) {
                setSizeSettings((tv.branerex.InterfaceSizeSettings) variable);
            }
            else if (5 == variableId) {
                setPlaylistVm((PlaylistVm) variable);
            }
            else if (6 == variableId) {
                setItem((PlaylistItemVm) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setPlaylistVm(PlaylistVm PlaylistVm) {
        this.mPlaylistVm = PlaylistVm;
        synchronized(this) {
            // 0x100 is in no executeBindings mask. The callbacks read mPlaylistVm when an event
            // arrives, so nothing needs rebinding.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setItem(PlaylistItemVm Item) {
        // Moves slot 7 to the new item, or drops it when the item is null. The 0x80 bit set below
        // reruns every field branch, which re-registers the field observers against the new item's
        // fields.
        this.updateRegistration(7, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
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
        java.lang.String titleGet = null;
        android.databinding.ObservableField<String> itemImageUrl = null;
        java.lang.String itemImageUrlGet = null;
        android.databinding.ObservableInt itemIndex = null;
        android.databinding.ObservableBoolean itemDividerVisible = null;
        android.databinding.ObservableBoolean itemSelected = null;
        boolean itemSelectedGet = false;
        java.lang.String itemSubtitleGet = null;
        java.lang.String itemNumberedTitle = null;
        android.databinding.ObservableField<String> itemSubtitle = null;
        android.databinding.ObservableField<String> itemTitle = null;
        PlaylistItemVm item = mItem;
        int itemIndexGet = 0;
        java.lang.String itemIndexPrefix = null;
        boolean itemDividerVisibleGet = false;

        // 0x2fe covers every bit except size settings (0x1) and playlist view model (0x100), so a
        // change to only those two skips all reads.
        if ((dirtyFlags & 0x2feL) != 0) {


            // 0x282 means playing changed, the item changed or everything was invalidated.
            if ((dirtyFlags & 0x282L) != 0) {

                    if (item != null) {
                        // read item.playing
                        itemDividerVisible = item.playing;
                    }
                    // Each updateRegistration moves a slot's listener to the current item's field.
                    // A null field drops the old listener, and the value read stays at its
                    // default.
                    updateRegistration(1, itemDividerVisible);


                    if (itemDividerVisible != null) {
                        // read item.playing.get()
                        itemDividerVisibleGet = itemDividerVisible.get();
                    }
            }
            // Number and title share mask 0x28c because both feed a single text. The number object
            // is fetched here but only read with get() in the title branch below.
            if ((dirtyFlags & 0x28cL) != 0) {

                    if (item != null) {
                        // read item.number
                        itemIndex = item.number;
                    }
                    updateRegistration(2, itemIndex);
            }
            if ((dirtyFlags & 0x290L) != 0) {

                    if (item != null) {
                        // read item.currentProgram
                        itemSubtitle = item.currentProgram;
                    }
                    updateRegistration(4, itemSubtitle);


                    if (itemSubtitle != null) {
                        // read item.currentProgram.get()
                        itemSubtitleGet = itemSubtitle.get();
                    }
            }
            if ((dirtyFlags & 0x2a0L) != 0) {

                    if (item != null) {
                        // read item.iconUrl
                        itemImageUrl = item.iconUrl;
                    }
                    updateRegistration(5, itemImageUrl);


                    if (itemImageUrl != null) {
                        // read item.iconUrl.get()
                        itemImageUrlGet = itemImageUrl.get();
                    }
            }
            if ((dirtyFlags & 0x2c0L) != 0) {

                    if (item != null) {
                        // read item.selected
                        itemSelected = item.selected;
                    }
                    updateRegistration(6, itemSelected);


                    if (itemSelected != null) {
                        // read item.selected.get()
                        itemSelectedGet = itemSelected.get();
                    }
            }
            // Example: item.number 7 and item.title "News" give "7. News". A change to the title
            // sets only 0x8 but still re-reads the number. With no item the number stays 0 and the
            // title null, so the string concatenation gives "0. null".
            if ((dirtyFlags & 0x28cL) != 0) {

                    if (item != null) {
                        // read item.title
                        itemTitle = item.title;
                    }
                    updateRegistration(3, itemTitle);


                    if (itemTitle != null) {
                        // read item.title.get()
                        titleGet = itemTitle.get();
                    }


                    if (itemIndex != null) {
                        // read item.number.get()
                        itemIndexGet = itemIndex.get();
                    }


                    // read item.number.get() + ". "
                    itemIndexPrefix = (itemIndexGet) + (". ");
                    // read ((item.number.get() + ". ") + (item.title.get()))
                    itemNumberedTitle = (itemIndexPrefix) + (titleGet);
            }
        }


        // Each mask below matches the one used to read its value, so a view is touched only when
        // its source changed or on full invalidation.
        if ((dirtyFlags & 0x2c0L) != 0) {

            tv.branerex.util.ViewBindingAdapters.setVisible(this.frameLayout, itemSelectedGet);
        }
        if ((dirtyFlags & 0x2a0L) != 0) {

            tv.branerex.util.ViewBindingAdapters.loadImage(this.imageView, itemImageUrlGet);
        }
        // The listeners are attached only on full invalidation. The callbacks look up mItem and
        // mPlaylistVm when they fire, so a new item needs no re-attachment.
        if ((dirtyFlags & 0x200L) != 0) {

            this.mboundView0.setOnClickListener(mCallback4);
            this.mboundView0.setOnFocusChangeListener(mCallback3);
        }
        if ((dirtyFlags & 0x282L) != 0) {

            tv.branerex.util.ViewBindingAdapters.setVisible(this.mboundView5, itemDividerVisibleGet);
        }
        if ((dirtyFlags & 0x28cL) != 0) {

            // titleText shows the numbered title, and numberText shows currentProgram.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemNumberedTitle);
        }
        if ((dirtyFlags & 0x290L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.numberText, itemSubtitleGet);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n sets bit 1 << n, so slot 0 sets 0x1 and slot 7 sets 0x80. A true return makes the
        // framework schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSizeSettings((tv.branerex.InterfaceSizeSettings) object, fieldId);
            case 1 :
                return onChangeItemDividerVisible((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeItemIndex((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeItemTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeItemSubtitle((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeItemImageUrl((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeItemSelected((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeItem((PlaylistItemVm) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSizeSettings(tv.branerex.InterfaceSizeSettings SizeSettings, int fieldId) {
        // Only fieldId 0, a change of the object itself, counts. Any other id returns false and
        // causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemDividerVisible(android.databinding.ObservableBoolean ItemDividerVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemIndex(android.databinding.ObservableInt ItemIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTitle(android.databinding.ObservableField<String> ItemTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSubtitle(android.databinding.ObservableField<String> ItemSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemImageUrl(android.databinding.ObservableField<String> ItemImageUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSelected(android.databinding.ObservableBoolean ItemSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItem(PlaylistItemVm Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final void onItemFocusChanged(int sourceView, android.view.View callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // item
        PlaylistItemVm item = mItem;
        // playlistVm
        PlaylistVm playlistVm = mPlaylistVm;



        // The locals keep a concurrent setItem or setPlaylistVm from changing the values mid-call.
        // With no playlist view model the focus change is ignored, and a null item is passed on
        // unchanged.
        if (playlistVm != null) {




            // Passes the boolean from the focus callback together with the bound item.
            playlistVm.setItemFocused(callbackArg_1, item);
        }
    }

    // Listener Stub Implementations
    // callback impls
    @Override
    public final void onItemClick(int sourceView, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        PlaylistItemVm item = mItem;
        // playlistVm
        PlaylistVm playlistVm = mPlaylistVm;



        // As with focus, a click with no playlist view model does nothing. Otherwise the row's
        // current item, which may be null, is handed to selectItem.
        if (playlistVm != null) {




            playlistVm.selectItem(item);
        }
    }

    public void setSizeSettings(InterfaceSizeSettings SizeSettings) {
    }
}
