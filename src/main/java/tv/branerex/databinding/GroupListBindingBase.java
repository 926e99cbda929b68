/*
 * Abstract base exposing the group list RecyclerView and the GroupVm field that the subclass
 * setter stores. localFieldCount is passed to ViewDataBinding, which sizes its observer slots from
 * it, and subclasses must implement setGroupVm.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import tv.branerex.left_bar.groups.GroupVm;

public abstract class GroupListBindingBase extends ViewDataBinding {

    public final android.support.v7.widget.RecyclerView groupList;
    protected GroupVm mGroupVm;

    protected GroupListBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.support.v7.widget.RecyclerView groupList
        ) {
        super(bindingComponent, root, localFieldCount);
        this.groupList = groupList;
    }

    public abstract void setGroupVm(GroupVm GroupVm);

}
