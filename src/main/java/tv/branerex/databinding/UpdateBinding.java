/*
 * Declares the views and variables of the update screen: two buttons, a message text, a title text
 * and a progress bar, plus a view model and a click handler. A subclass supplies the located views
 * and implements the two setters that store the variables and schedule rebinding.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.branerex.update.VmUpdate;

public abstract class UpdateBinding extends ViewDataBinding {


    public final Button actionButton;
    public final TextView messageText;
    protected VmUpdate viewModel;
    protected android.view.View.OnClickListener clickHandler;
    public final Button cancelButton;
    public final TextView titleText;
    public final ProgressBar progressBar;


    /**
     * imageView11 is accepted but has no field, so it is reachable only through the view
     * hierarchy.
     */
    protected UpdateBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                            Button actionButton, TextView messageText, ImageView imageView11, ProgressBar progressBar, Button cancelButton, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
    }
    public abstract void setClickHandler(android.view.View.OnClickListener clickHandler);
    public abstract void setViewModel(VmUpdate viewModel);
}
