/*
 * Stores the menu and text size percentages in the "interface_size" preferences and exposes them
 * as observable ints. Text size is stored and exposed unchanged. Menu size is stored as given but
 * exposed multiplied by a screen factor, which is ScaleUtil.computeScale of the menu width in dp
 * divided by 100; getMenuSize divides that factor back out. A SizeListener hears about later menu
 * size changes.
 */
package tv.branerex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableInt;

import tv.branerex.util.ScaleUtil;

public class InterfaceSizeSettings extends BaseObservable {
    public final ObservableInt menuSize = new ObservableInt();
    public final ObservableInt textSize = new ObservableInt();
    private SharedPreferences preferences;
    private SizeListener listener;
    private Resources resources;

    public InterfaceSizeSettings(Context context) {
        this.resources = context.getResources();
        this.preferences = context.getSharedPreferences("interface_size", Context.MODE_PRIVATE);

        // Loads before the callback below is registered, so the initial values never reach a
        // listener; both sizes default to 100.
        loadSizes();

        menuSize.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if(listener!=null)
                    listener.onMenuSizeChanged(menuSize.get());
            }
        });

    }

    private void saveMenuSize(int newSize) {
        preferences.edit().putInt("menu_size", newSize).apply();
    }

    private void saveTextSize(int newSize) {
        preferences.edit().putInt("text_size", newSize).apply();
        textSize.set(newSize);
    }

    public void setMenuSize(int value) {
        final float CURRENTSCALE = ScaleUtil.computeScale(resources, resources.getDimension(R.dimen.menu_width)/resources.getDisplayMetrics().density) / 100f;
        // Example: if computeScale gives 150, the factor is 1.5, so 100 sets menuSize to 150 while
        // 100 is saved. The cast truncates, so 33 gives 49.
        menuSize.set((int)(value*CURRENTSCALE));
        saveMenuSize(value);
    }

    public void setTextSize(int value) {
        saveTextSize(value);
    }

    private void loadSizes() {
        int menu = preferences.getInt("menu_size", 100);
        int text = preferences.getInt("text_size", 100);
        setMenuSize(menu);
        setTextSize(text);
    }

    public void setListener(SizeListener listener) {
        this.listener=listener;
    }

    public int getMenuSize() {
        final float CURRENTSCALE = ScaleUtil.computeScale(resources, resources.getDimension(R.dimen.menu_width)/resources.getDisplayMetrics().density) / 100f;
        // Rounding undoes the truncation: 49 / 1.5 is 32.67, which returns 33.
        return Math.round(menuSize.get()/CURRENTSCALE);
    }

    public interface SizeListener {
        void onMenuSizeChanged(int newSize);
    }
}
