/*
 * Keeps three mutually exclusive video size flags (normal, full, crop) and a numeric sizeMode in
 * step with the size saved in the app's PlayerSession. The constructor loads the saved size, sets
 * the matching flag, then registers callbacks so a flag turned on clears the other two, updates
 * sizeMode and saves the choice.
 */
package tv.branerex.left_bar;

import android.arch.lifecycle.ViewModel;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;

import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;

public class VideoSizeVm extends ViewModel {

    public final ObservableBoolean isFull = new ObservableBoolean(false);
    public final ObservableBoolean isCrop = new ObservableBoolean(false);
    public final ObservableBoolean isNormal = new ObservableBoolean(false);
    public final ObservableInt sizeMode = new ObservableInt(0);

    private PlayerSession settings;

    public VideoSizeVm(){
        settings = BranerexApp.instance.getPlayerSession();

        // Flags are set before the callbacks exist, so loading neither saves the value back nor
        // notifies anyone; a saved size outside 0 to 2 sets no flag but still becomes sizeMode.
        int size = settings.getVideoSize();
        switch (size) {
            case 0: {
                isNormal.set(true);
                break;
            }
            case 1: {
                isFull.set(true);
                break;
            }
            case 2: {
                isCrop.set(true);
                break;
            }
        }
        sizeMode.set(size);

        // Exactly one size flag stays set; unsetting the only active one turns it back on
        isFull.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Example: turning isFull on while isCrop is on clears isCrop, whose callback then
                // finds isFull set and does nothing, so sizeMode becomes 1 and 1 is saved. Turning
                // off isFull while it is the only active flag sets it back on, and this callback
                // runs again and re-saves 1.
                if (isFull.get()) {
                    isCrop.set(false);
                    isNormal.set(false);
                    sizeMode.set(1);
                    settings.setVideoSize(1);
                } else if(!isCrop.get() && !isNormal.get()) {
                    isFull.set(true);
                }
            }
        });

        isCrop.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (isCrop.get()){
                    isFull.set(false);
                    isNormal.set(false);
                    sizeMode.set(2);
                    settings.setVideoSize(2);
                } else if(!isFull.get() && !isNormal.get()) {
                    isCrop.set(true);
                }
            }
        });

        isNormal.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (isNormal.get()) {
                    isCrop.set(false);
                    isFull.set(false);
                    sizeMode.set(0);
                    settings.setVideoSize(0);
                } else if (!isCrop.get() && !isFull.get()) {
                    isNormal.set(true);
                }
            }
        });

    }
}
