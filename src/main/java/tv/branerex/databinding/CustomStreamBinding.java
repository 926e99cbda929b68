/*
 * Abstract data-binding base for the custom stream screen. It holds final references to the
 * screen's two image views, its list, its toolbar and its floating action menu with that menu's
 * two buttons, plus the CustomStreamVm last bound. The constructor only forwards the binding
 * component, root view and observable-slot count to ViewDataBinding and stores the views.
 * CustomStreamBindingImpl implements setVm.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import tv.branerex.custom_stream.CustomStreamVm;

public abstract class CustomStreamBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final ImageView imageView2;
    public final RecyclerView recyclerView;
    public final FloatingActionButton addChannelButton;
    public final FloatingActionButton addFileButton;
    public final FloatingActionMenu menuFab;
    public final Toolbar toolbar;
    protected CustomStreamVm mVm;

    protected CustomStreamBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    , ImageView imageView, ImageView imageView2, RecyclerView recyclerView, FloatingActionButton
    addChannelButton, FloatingActionButton addFileButton, FloatingActionMenu menuFab, Toolbar
    toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.imageView2 = imageView2;
        this.recyclerView = recyclerView;
        this.addChannelButton = addChannelButton;
        this.addFileButton = addFileButton;
        this.menuFab = menuFab;
        this.toolbar = toolbar;
    }

    public abstract void setVm(CustomStreamVm vm);
}
