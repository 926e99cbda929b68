/*
 * Binds the main player screen to four variables (a SwipeVolumeControl, a ChannelNumberPanelVm, a
 * MainViewModel and a MiniMenuVm) and to an included mini menu binding. Setters and observable
 * callbacks only set bits in dirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits, re-registers the observables it reads into slots 0-7, and writes only the
 * views whose masks match. The seek bar is two-way: the model's volume drives its progress, and
 * seekBarListener writes changes back. The playlist button gets a PositionClickListener with this
 * object as callback, and onItemClick clears the main view model's query.
 */
package tv.branerex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import tv.branerex.R;
import tv.branerex.util.ViewBindingAdapters;
import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.listeners.PositionClickListener;
import tv.branerex.main.ChannelNumberPanelVm;
import tv.branerex.main.MainViewModel;
import tv.branerex.main.SwipeVolumeControl;
import tv.branerex.playlist_page.view_model.MiniMenuVm;

public class MainPageBindingImpl extends MainBinding implements PositionClickListener.PositionClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * View ids that mapBindings resolves into slots 10-14. Slots 0-8 are tagged views, and slot 9
     * is the included mini menu binding.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // 15 is the slot count also passed to mapBindings. The include sits inside the view at
        // slot 1 (menuPanel), and its binding is placed in slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1,
                new String[]{"playlist_mini_menu"},
                new int[]{9},
                new int[]{R.layout.playlist_mini_menu});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 10);
        sViewsWithIds.put(R.id.playlist, 11);
        sViewsWithIds.put(R.id.playlistProtect, 12);
        sViewsWithIds.put(R.id.channel_info, 13);
        sViewsWithIds.put(R.id.leftBar, 14);
    }

    // views
    private final FrameLayout rootFrame;
    private final RelativeLayout menuPanel;
    private final FrameLayout playlistContainer;
    private final ImageView playlistButton;
    private final FrameLayout channelInfoContainer;
    // OnClickListeners for the handlers
    private final View.OnClickListener playlistClickListener;
    /**
     * Two-way binding for the seek bar. User drags are copied into progress, which sets bit 0x40
     * and rebinds the bar. Nothing is written when volumeControl or its volume is null.
     */
    private InverseBindingListener seekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the seek bar position back to volumeControl.volume.
            int progress = seekBar.getProgress();
            // localize variables for thread safety
            SwipeVolumeControl volumeControl = MainPageBindingImpl.this.volumeControl;
            if (volumeControl != null) {
                // volumeControl.volume
                ObservableInt modelProgress = volumeControl.volume;
                if (modelProgress != null) {
                    modelProgress.set(progress);
                }
            }
        }
    };
    /**
     * Bits 0x1-0x80 follow observable slots 0-7, so slot n is bit 1 << n. Bits 0x100-0x800 mark
     * the volumeControl, channelNumberPanelVm, mainViewModel and miniMenuVm variables, and 0x1000
     * marks a full rebind. The constructor's invalidateAll replaces the initial -1 with 0x1000.
     */
    private long dirtyFlags = -1;

    public MainPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private MainPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 is the number of observable slots that updateRegistration fills and onFieldChange
        // dispatches on.
        super(bindingComponent, root, 8
                , (FrameLayout) bindings[13]
                , (MiniMenuBinding) bindings[9]
                , (FrameLayout) bindings[14]
                , (FrameLayout) bindings[11]
                , (View) bindings[12]
                , (SeekBar) bindings[6]
                , (ResizebleTextView) bindings[8]
                , (ResizebleTextView) bindings[4]
                , (FrameLayout) bindings[10]
                , (LinearLayout) bindings[5]
        );
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.menuPanel = (RelativeLayout) bindings[1];
        this.menuPanel.setTag(null);
        this.playlistContainer = (FrameLayout) bindings[2];
        this.playlistContainer.setTag(null);
        this.playlistButton = (ImageView) bindings[3];
        this.playlistButton.setTag(null);
        this.channelInfoContainer = (FrameLayout) bindings[7];
        this.channelInfoContainer.setTag(null);
        this.seekBar.setTag(null);
        this.textView.setTag(null);
        this.textView2.setTag(null);
        this.linearLayout.setTag(null);
        setRootTag(root);
        // listeners
        playlistClickListener = new PositionClickListener(this, 1);
        // Called after playlistClickListener is created because the first pass, under the
        // full-rebind bit, attaches that listener to the button.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included mini menu also counts, since this binding runs it through
        // executeBindingsOn.
        if (includedPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings contains 0x1000, so this single bit reruns every read
            // and every view write.
            dirtyFlags = 0x1000L;
        }
        // Also invalidates the included panel, so the executeBindingsOn call at the end of the
        // next pass rereads all of it.
        includedPanel.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Each helper sets bit 1 << slot
        // when fieldId is 0, the id that ObservableInt, ObservableBoolean and ObservableField
        // report from set, and returns true so that the library schedules a rebind.
        switch (localFieldId) {
            case 0:
                return changeVolumeControlLoading((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeIncludedPanel((MiniMenuBinding) object, fieldId);
            case 2:
                return changeVolumeControlMax((ObservableInt) object, fieldId);
            case 3:
                return changeMainViewModelChannelTitle((ObservableField<String>) object, fieldId);
            case 4:
                return changeMainViewModelChannelVmChannelInfoVisible((ObservableBoolean) object, fieldId);
            case 5:
                return changeMainViewModelChannelVmChannelNumber((ObservableInt) object, fieldId);
            case 6:
                return changeVolumeControlProgress((ObservableInt) object, fieldId);
            case 7:
                return changeMainViewModelPlaylistVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for ids 1, 2, 12 and 7. Any other id leaves all state unchanged and
        // returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            setVolumeControl((SwipeVolumeControl) variable);
        } else if (2 == variableId) {
            setChannelNumberPanelVm((ChannelNumberPanelVm) variable);
        } else if (12 == variableId) {
            setMainViewModel((MainViewModel) variable);
        } else if (7 == variableId) {
            setMiniMenuVm((MiniMenuVm) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVolumeControl(SwipeVolumeControl VolumeControl) {
        // Marks 0x100. That bit is in all three volume masks, so each read reruns and its
        // registration moves to the new object's observables, or is dropped for null.
        this.volumeControl = VolumeControl;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setChannelNumberPanelVm(ChannelNumberPanelVm ChannelNumberPanelVm) {
        // Marks 0x200, which reruns both the visibility read and the channel-number read for the
        // new panel model.
        this.channelNumberPanelVm = ChannelNumberPanelVm;
        synchronized (this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setMainViewModel(MainViewModel MainViewModel) {
        // Marks 0x400, which rereads searchText and hasQuery from the new main view model.
        this.mainViewModel = MainViewModel;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setMiniMenuVm(MiniMenuVm MiniMenuVm) {
        // Marks 0x800. The pass only forwards this value to includedPanel.setMiniMenuVm and reads
        // nothing from it here.
        this.miniMenuVm = MiniMenuVm;
        synchronized (this) {
            dirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock lets a change that arrives mid-pass set its
        // bit for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        SwipeVolumeControl volumeControl = this.volumeControl;
        ChannelNumberPanelVm channelNumberPanelVm = this.channelNumberPanelVm;
        MainViewModel mainViewModel = this.mainViewModel;
        MiniMenuVm miniMenuVm = this.miniMenuVm;
        // volumeControl.overlayVisible
        boolean volumeControlLoading;
        // volumeControl.maxVolume
        int volumeControlMax;
        // volumeControl.volume
        int modelSetProgressProgressInt;

        // Each group test combines the field bit, its owning variable's bit and 0x1000. For
        // example, 0x1145 = loading 0x1 + max 0x4 + progress 0x40 + volumeControl 0x100 + all 0x1000.
        if ((dirtyFlags & 0x1145L) != 0) {
            // Slot 0 feeds the visibility of linearLayout through the matching 0x1101 write
            // further down.
            if ((dirtyFlags & 0x1101L) != 0) {
                ObservableBoolean loadingObservable;
                if (volumeControl != null) {
                    loadingObservable = volumeControl.overlayVisible;
                } else {
                    loadingObservable = null;
                }
                // Re-registering on every pass moves the listener to the new observable when
                // volumeControl is replaced, and drops it when the value is null.
                updateRegistration(0, loadingObservable);
                if (loadingObservable != null) {
                    volumeControlLoading = loadingObservable.get();
                } else {
                    volumeControlLoading = false;
                }
            } else {
                volumeControlLoading = false;
            }

            if ((dirtyFlags & 0x1104L) != 0) {
                ObservableInt maxObservable;
                if (volumeControl != null) {
                    maxObservable = volumeControl.maxVolume;
                } else {
                    maxObservable = null;
                }
                updateRegistration(2, maxObservable);
                if (maxObservable != null) {
                    volumeControlMax = maxObservable.get();
                } else {
                    volumeControlMax = 0;
                }
            } else {
                volumeControlMax = 0;
            }

            // Slot 6 holds the volume that becomes the seek bar's progress. This read runs for a
            // volume change, a new volumeControl or a full rebind.
            if ((dirtyFlags & 0x1140L) != 0) {
                ObservableInt modelProgress;
                if (volumeControl != null) {
                    modelProgress = volumeControl.volume;
                } else {
                    modelProgress = null;
                }
                updateRegistration(6, modelProgress);
                if (modelProgress != null) {
                    modelSetProgressProgressInt = modelProgress.get();
                } else {
                    modelSetProgressProgressInt = 0;
                }
            } else {
                modelSetProgressProgressInt = 0;
            }
        } else {
            // Defaults from skipped branches never reach a view, because each write below is
            // guarded by the same mask that computed its value.
            modelSetProgressProgressInt = 0;
            volumeControlLoading = false;
            volumeControlMax = 0;
        }

        // channelNumberPanelVm.visible
        boolean channelNumberPanelVmChannelInfoVisible;
        // channelNumberPanelVm.channelNumber as text
        String channelNumberPanelVmChannelNumberText;
        // 0x1230 combines visible 0x10, channelNumber 0x20, channelNumberPanelVm 0x200 and the
        // full-rebind bit.
        if ((dirtyFlags & 0x1230L) != 0) {
            if ((dirtyFlags & 0x1210L) != 0) {
                ObservableBoolean channelInfoVisibleObservable;
                if (channelNumberPanelVm != null) {
                    channelInfoVisibleObservable = channelNumberPanelVm.visible;
                } else {
                    channelInfoVisibleObservable = null;
                }
                updateRegistration(4, channelInfoVisibleObservable);
                if (channelInfoVisibleObservable != null) {
                    channelNumberPanelVmChannelInfoVisible = channelInfoVisibleObservable.get();
                } else {
                    channelNumberPanelVmChannelInfoVisible = false;
                }
            } else {
                channelNumberPanelVmChannelInfoVisible = false;
            }

            if ((dirtyFlags & 0x1220L) != 0) {
                ObservableInt channelNumberObservable;
                if (channelNumberPanelVm != null) {
                    channelNumberObservable = channelNumberPanelVm.channelNumber;
                } else {
                    channelNumberObservable = null;
                }
                updateRegistration(5, channelNumberObservable);
                // Built as text: channelNumber 7 gives "7", and a null panel or null field gives
                // "0" rather than null.
                channelNumberPanelVmChannelNumberText = ""
                        + (channelNumberObservable != null ? channelNumberObservable.get() : 0);
            } else {
                channelNumberPanelVmChannelNumberText = null;
            }
        } else {
            channelNumberPanelVmChannelNumberText = null;
            channelNumberPanelVmChannelInfoVisible = false;
        }

        // mainViewModel.searchText
        String mainViewModelChannelTitle;
        // mainViewModel.hasQuery
        boolean mainViewModelPlaylistVisible;
        // 0x1488 combines searchText 0x8, hasQuery 0x80, mainViewModel 0x400 and the full-rebind
        // bit. hasQuery drives playlistContainer's visibility, and searchText fills textView2.
        if ((dirtyFlags & 0x1488L) != 0) {
            if ((dirtyFlags & 0x1408L) != 0) {
                ObservableField<String> channelTitleObservable;
                if (mainViewModel != null) {
                    channelTitleObservable = mainViewModel.searchText;
                } else {
                    channelTitleObservable = null;
                }
                updateRegistration(3, channelTitleObservable);
                // The field itself may hold null, which is then passed on to textView2 unchanged.
                if (channelTitleObservable != null) {
                    mainViewModelChannelTitle = channelTitleObservable.get();
                } else {
                    mainViewModelChannelTitle = null;
                }
            } else {
                mainViewModelChannelTitle = null;
            }

            if ((dirtyFlags & 0x1480L) != 0) {
                ObservableBoolean playlistVisibleObservable;
                if (mainViewModel != null) {
                    playlistVisibleObservable = mainViewModel.hasQuery;
                } else {
                    playlistVisibleObservable = null;
                }
                updateRegistration(7, playlistVisibleObservable);
                if (playlistVisibleObservable != null) {
                    mainViewModelPlaylistVisible = playlistVisibleObservable.get();
                } else {
                    mainViewModelPlaylistVisible = false;
                }
            } else {
                mainViewModelPlaylistVisible = false;
            }
        } else {
            mainViewModelChannelTitle = null;
            mainViewModelPlaylistVisible = false;
        }

        // The mini menu receives its variable only under 0x800 or a full rebind. From then on, the
        // mini menu binding tracks that model's observables itself.
        if ((dirtyFlags & 0x1800L) != 0) {
            includedPanel.setMiniMenuVm(miniMenuVm);
        }
        if ((dirtyFlags & 0x1480L) != 0) {
            ViewBindingAdapters.setVisible(playlistContainer, mainViewModelPlaylistVisible);
        }
        // Passing null for the start, stop and progress callbacks leaves only the attribute-change
        // path, so every progress change of the bar calls seekBarListener.
        if ((dirtyFlags & 0x1000L) != 0) {
            playlistButton.setOnClickListener(playlistClickListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(seekBar, null, null, null, seekBarListener);
        }
        if ((dirtyFlags & 0x1210L) != 0) {
            ViewBindingAdapters.setVisible(channelInfoContainer, channelNumberPanelVmChannelInfoVisible);
        }
        // setMax runs before setProgress so that the new value is checked against the new maximum.
        // For example, with an old max of 10, a new max of 100 and volume 50, setting progress
        // first would clamp it to 10.
        if ((dirtyFlags & 0x1104L) != 0) {
            seekBar.setMax(volumeControlMax);
        }
        if ((dirtyFlags & 0x1140L) != 0) {
            // This does not loop with seekBarListener. A drag to 30 sets volume to 30, the slot 6
            // callback adds 0x40, and this write reruns. SeekBarBindingAdapter.setProgress skips a
            // value the bar already shows, and ObservableInt.set ignores an equal value.
            SeekBarBindingAdapter.setProgress(seekBar, modelSetProgressProgressInt);
        }
        if ((dirtyFlags & 0x1220L) != 0) {
            TextViewBindingAdapter.setText(textView, channelNumberPanelVmChannelNumberText);
        }
        if ((dirtyFlags & 0x1408L) != 0) {
            TextViewBindingAdapter.setText(textView2, mainViewModelChannelTitle);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            ViewBindingAdapters.setVisible(linearLayout, volumeControlLoading);
        }
        // Runs the included mini menu's pending bindings inside this pass, so a miniMenuVm handed
        // over above is shown in the same pass.
        executeBindingsOn(includedPanel);
    }

    @Override
    public final void onItemClick(int callbackArg_0, View callbackArg_1) {
        // localize variables for thread safety
        MainViewModel mainViewModel = this.mainViewModel;
        // Reads the field at click time. With no main view model set, the click does nothing.
        if (mainViewModel != null) {
            mainViewModel.clearQuery();
        }
    }

    /**
     * Slot 0 helper. Like the other helpers below, it ignores any fieldId other than 0 and then
     * returns false, so no rebind is requested.
     */
    private boolean changeVolumeControlLoading(ObservableBoolean VolumeControlLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 helper for a change reported by the included mini menu binding. It marks bit 0x2.
     */
    private boolean onChangeIncludedPanel(MiniMenuBinding IncludedPanel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMainViewModelChannelTitle(ObservableField<String> MainViewModelChannelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMainViewModelChannelVmChannelInfoVisible(ObservableBoolean MainViewModelChannelVmChannelInfoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean changeVolumeControlMax(ObservableInt VolumeControlMax, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * A user drag comes back in through this slot. seekBarListener sets volume, this marks 0x40,
     * and the next pass matches only the 0x1145 and 0x1140 volume masks, followed by the included
     * panel.
     */
    private boolean changeVolumeControlProgress(ObservableInt VolumeControlProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMainViewModelChannelVmChannelNumber(ObservableInt MainViewModelChannelVmChannelNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean changeMainViewModelPlaylistVisible(ObservableBoolean MainViewModelPlaylistVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
}
