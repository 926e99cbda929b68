/*
 * Holds the left bar popup's toggle buttons, its content frame and the bindings of its nested
 * panels, and leaves the view-model setter to a subclass. The subclass constructor supplies each
 * view and nested binding. The four nested bindings are registered with setContainedBinding, so a
 * rebind requested by a nested panel is routed through this outer binding.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import tv.branerex.left_bar.LeftBarViewModel;

public abstract class LeftBarPopupBinding extends ViewDataBinding {


    public final ToggleButton homeToggle;
    public final tv.branerex.databinding.GroupListBindingBase groupsPanel;
    public final ToggleButton exitToggle;
    public final android.widget.ToggleButton updatesToggle;
    public final tv.branerex.databinding.VideoSizeBaseBinding videoSizePanel;
    public final tv.branerex.databinding.ConfigurePopupBinding configurePanel;
    public final ToggleButton settingsToggle;
    public final tv.branerex.databinding.VolumeControllerBaseBinding volumePanel;
    public final FrameLayout contentFrame;
    protected LeftBarViewModel viewModel;


    protected LeftBarPopupBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              ToggleButton homeToggle, GroupListBindingBase groupsPanel, FrameLayout contentFrame, ToggleButton settingsToggle, ConfigurePopupBinding configurePanel, ToggleButton updatesToggle, VideoSizeBaseBinding videoSizePanel, ToggleButton exitToggle, VolumeControllerBaseBinding volumePanel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeToggle = homeToggle;
        this.groupsPanel = groupsPanel;
        // setContainedBinding follows the assignment of each nested field: the groups, configure,
        // video size and volume panels. The plain toggles and the frame need no such step.
        setContainedBinding(this.groupsPanel);
        this.contentFrame = contentFrame;
        this.settingsToggle = settingsToggle;
        this.configurePanel = configurePanel;
        setContainedBinding(this.configurePanel);
        this.updatesToggle = updatesToggle;
        this.videoSizePanel = videoSizePanel;
        setContainedBinding(this.videoSizePanel);
        this.exitToggle = exitToggle;
        this.volumePanel = volumePanel;
        setContainedBinding(this.volumePanel);
    }
    /**
     * Callers set the view model through this abstract setter. The protected viewModel field is
     * there for subclasses to hold it.
     */
    public abstract void setViewModel(LeftBarViewModel viewModel);
}
