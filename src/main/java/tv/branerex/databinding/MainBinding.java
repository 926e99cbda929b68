/*
 * Abstract data-binding base for the main screen. It keeps final references to the layout's
 * frames, seek bar, plain view, linear layout and two resizable text views, and to the binding of
 * the included mini menu. It also holds the four objects bound to the screen: the main view model,
 * the channel number panel, the mini menu view model and the swipe volume control. Subclasses
 * supply the four setters.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.main.ChannelNumberPanelVm;
import tv.branerex.main.MainViewModel;
import tv.branerex.main.SwipeVolumeControl;
import tv.branerex.playlist_page.view_model.MiniMenuVm;

public abstract class MainBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    public final MiniMenuBinding includedPanel;
    public final FrameLayout frameLayout2;
    public final FrameLayout frameLayout3;
    public final View view;
    public final SeekBar seekBar;
    public final ResizebleTextView textView;
    public final ResizebleTextView textView2;
    public final FrameLayout frameLayout4;
    public final LinearLayout linearLayout;
    protected MainViewModel mainViewModel;
    protected ChannelNumberPanelVm channelNumberPanelVm;
    protected MiniMenuVm miniMenuVm;
    protected SwipeVolumeControl volumeControl;

    protected MainBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameLayout
        , MiniMenuBinding includedPanel
        , FrameLayout frameLayout2
        , FrameLayout frameLayout3
        , View view
        , SeekBar seekBar
        , ResizebleTextView textView
        , ResizebleTextView textView2
        , FrameLayout frameLayout4
        , LinearLayout linearLayout
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.includedPanel = includedPanel;
        // Registers the included mini menu binding as contained by this one, so its rebind
        // requests are forwarded here and run in the same pass. includedPanel has to be assigned
        // before this call.
        setContainedBinding(this.includedPanel);
        this.frameLayout2 = frameLayout2;
        this.frameLayout3 = frameLayout3;
        this.view = view;
        this.seekBar = seekBar;
        this.textView = textView;
        this.textView2 = textView2;
        this.frameLayout4 = frameLayout4;
        this.linearLayout = linearLayout;
    }

    public abstract void setMainViewModel(MainViewModel mainViewModel);

    public abstract void setChannelNumberPanelVm(ChannelNumberPanelVm channelNumberPanelVm);

    public abstract void setVolumeControl(SwipeVolumeControl volumeControl);

    public abstract void setMiniMenuVm(MiniMenuVm miniMenuVm);

}
