/*
 * Abstract holder for the settings screen's views. The constructor receives every mapped view in a
 * fixed positional order. It keeps the close button, root layout, menu-size and text-size
 * controls, quality buttons and player buttons as public fields for code that wires them up.
 * Subclasses must pass the views in exactly this order. Several parameters share a type, so a
 * swapped pair would still compile and end up in the wrong field.
 */
package tv.branerex.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class SettingsBaseBinding extends ViewDataBinding {

    public final FrameLayout closeButton;
    public final LinearLayout rootLayout;
    public final ImageView menuSizeMinus;
    public final ImageView menuSizePlus;
    public final EditText menuSizeText;
    public final RadioButton quality1000Button;
    public final RadioButton quality500Button;
    public final RadioButton exoPlayerButton;
    public final RadioButton openMaxPlayerButton;
    public final RadioButton standardPlayerButton;
    public final ImageView textSizeAddButton;
    public final ImageView textSizeMinusButton;
    public final EditText textSizeText;

    /**
     * There are twenty-eight view parameters, one per slot of the mapped bindings array, counting
     * the root layout.
     */
    protected SettingsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout closeButton
            , LinearLayout rootLayout
            , ImageView imageView9
            , TextView labelMenuSize
            , TextView labelTextSize
            , ImageView menuSizeMinus
            , ImageView menuSizePlus
            , EditText menuSizeText
            , RadioButton mobileInterface
            , RadioButton quality_1000Button
            , RadioButton quality_500Button
            , ScrollView scrollView
            , RadioButton exoPlayerButton
            , RadioButton settingsCropVideo
            , RadioButton settingsFitVideo
            , RadioButton settingsNormalVideo
            , RadioButton openMaxPlayerButton
            , RadioButton standardPlayerButton
            , ImageView textSizeAddButton
            , ImageView textSizeMinusButton
            , EditText textSizeText
            , TextView textView11
            , TextView textView3
            , TextView textView4
            , TextView textView5
            , TextView textView6
            , CheckBox tv4_3
            , RadioButton tvInterface
    ) {
        // localFieldCount is the number of observables the subclass tracks; the settings subclass
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.rootLayout = rootLayout;
        this.menuSizeMinus = menuSizeMinus;
        this.menuSizePlus = menuSizePlus;
        this.menuSizeText = menuSizeText;
        // The quality_1000Button and quality_500Button parameters are stored under field names
        // without the underscore.
        this.quality1000Button = quality_1000Button;
        this.quality500Button = quality_500Button;
        this.exoPlayerButton = exoPlayerButton;
        this.openMaxPlayerButton = openMaxPlayerButton;
        this.standardPlayerButton = standardPlayerButton;
        this.textSizeAddButton = textSizeAddButton;
        this.textSizeMinusButton = textSizeMinusButton;
        this.textSizeText = textSizeText;
    }
}
