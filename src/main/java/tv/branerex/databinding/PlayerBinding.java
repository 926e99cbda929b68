/*
 * Abstract binding for the player layout. It exposes the progress bar, surface, video view and
 * container as final fields, each set once by the constructor, and holds the PlayerVm for the
 * subclass to bind.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import tv.branerex.player.PlayerVm;
import tv.branerex.player.VideoView;

public abstract class PlayerBinding extends ViewDataBinding {

    public final ProgressBar progressBar;
    public final SurfaceView surfaceView;
    public final VideoView videoView;
    public final FrameLayout videoContainer;

    protected PlayerVm playerVm;

    protected PlayerBinding(android.databinding.DataBindingComponent _bindingComponent, View _root,
                               int _localFieldCount
            , ProgressBar progressBar
            , SurfaceView surfaceView
            , VideoView videoView
            , FrameLayout videoContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.surfaceView = surfaceView;
        this.videoView = videoView;
        this.videoContainer = videoContainer;
    }
    /**
     * PlayerBindingImpl stores the value, marks bit 0x4 and requests a rebind.
     */
    public abstract void setPlayerVm(PlayerVm playerVm);

}
