package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import tv.branerex.left_bar.LeftBarViewModel;

/**
 * Base for the left bar's configure popup. It holds four text views and the view model field for
 * subclasses to bind.
 */
public abstract class ConfigurePopupBinding extends ViewDataBinding {

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    /**
     * Written by the subclass setter and read when a text is clicked.
     */
    protected LeftBarViewModel mLeftBarVm;

    /**
     * Each text view is stored in the field of the same position. The subclass decides which
     * mapped view goes where.
     */
    protected ConfigurePopupBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , TextView firstText
            , TextView secondText
            , TextView thirdText
            , TextView fourthText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    /**
     * Implementations store the view model for click dispatch.
     */
    public abstract void setLeftBarVm(LeftBarViewModel leftBarVm);
}
