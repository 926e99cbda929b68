/*
 * Base view model whose four empty hooks the hosting activity and fragment call on lifecycle
 * changes.
 */
package tv.branerex;

import android.arch.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    public void stop() {
    }

    public void start() {
    }

    public void activate() {

    }

    public void deactivate() {

    }

}
