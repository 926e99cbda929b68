/*
 * Abstract base holding a group row's icon and title views, plus the group item and group view
 * model the row is bound to. localFieldCount is passed to ViewDataBinding, which sizes its
 * observer slots from it.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class GroupItemBindingBase extends ViewDataBinding {

    public final android.widget.ImageView icon;
    public final android.widget.TextView title;
    protected tv.branerex.left_bar.groups.GroupItem groupItem;
    protected tv.branerex.left_bar.groups.GroupVm groupVm;

    protected GroupItemBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView title
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.title = title;
    }

}
