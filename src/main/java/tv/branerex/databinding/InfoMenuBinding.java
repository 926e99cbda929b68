/*
 * Declares the view handles and variable setters for the info menu layout and leaves the binding
 * logic to a subclass. The subclass constructor passes in the views it located. The title,
 * subtitle, image, body and scroll views are kept as public final fields. The header-model and
 * view-model setters are abstract, so callers set variables through this type.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.custom_view.ResizebleTextView;
import tv.branerex.infoPanel.InfoMenuVM;

public abstract class InfoMenuBinding extends ViewDataBinding {


    public final ResizebleTextView titleText;
    public final ResizebleTextView subtitleText;
    public final android.widget.ImageView imageView;
    public final tv.branerex.custom_view.ResizebleTextView bodyText;
    public final ScrollView scrollView;
    protected InfoMenuVM viewModel;


    /**
     * The head and bodyPanel views are accepted but not stored, so they get no field.
     * _localFieldCount tells the base class how many local observable ids the subclass may
     * register.
     */
    protected InfoMenuBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              ResizebleTextView titleText, ResizebleTextView subtitleText, ConstraintLayout head, ImageView imageView, ResizebleTextView bodyText, ScrollView scrollView, RelativeLayout bodyPanel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.imageView = imageView;
        this.bodyText = bodyText;
        this.scrollView = scrollView;
    }
    public abstract void setHeaderModel(InterfaceSizeSettings headerModel);
    public abstract void setViewModel(InfoMenuVM viewModel);
}
