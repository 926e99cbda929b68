/*
 * Text view whose font size follows the app-wide interface text size setting, as a percentage of
 * the size the view had at construction. Each constructor records that base size and applies the
 * scale. While the view is attached to a window, a property callback on the setting reapplies the
 * scale whenever the setting changes.
 */
package tv.branerex.custom_view;

import android.content.Context;
import android.databinding.Observable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.BranerexApp;

public class ResizebleTextView extends AppCompatTextView {

    /**
     * Pixel size read at construction before any scaling; every later size is derived from it, so
     * scaling never compounds.
     */
    private float baseTextSize = -1;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;

    private InterfaceSizeSettings component;

    private Observable.OnPropertyChangedCallback scaleListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            setTextSize(textSizeUnit, baseTextSize);
        }
    };

    public ResizebleTextView(Context context) {
        super(context);

        initTextSize();
    }

    private void initTextSize() {
        component = BranerexApp.instance.getInterfaceSizeSettings();
        baseTextSize = getTextSize();
        textSizeUnit = TypedValue.COMPLEX_UNIT_PX;

        setTextSize(textSizeUnit, baseTextSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reapplied on attach because the setting may have changed while the view was detached and
        // not listening.
        setTextSize(textSizeUnit, baseTextSize);
        component.textSize.addOnPropertyChangedCallback(scaleListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the callback keeps the shared settings object from holding on to and updating a
        // detached view.
        component.textSize.removeOnPropertyChangedCallback(scaleListener);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The size argument is replaced by baseTextSize times the percentage over 100; for example
        // a base of 40 px with a setting of 150 gives 60 px.
        super.setTextSize(unit, (baseTextSize * (component.textSize.get() / 100f)));
    }

    public ResizebleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTextSize();
    }

    public ResizebleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTextSize();
    }
}
