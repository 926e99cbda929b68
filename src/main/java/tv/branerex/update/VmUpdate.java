/*
 * Observable state for the update screen, bound by its layout and filled by UpdateActivity's
 * progress receiver: error text and flag, status text and download percent. activate only calls
 * the base class.
 */
package tv.branerex.update;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;

import tv.branerex.BaseViewModel;

public class VmUpdate extends BaseViewModel {
	public final ObservableField<String> errorMessage = new ObservableField<>("");
	public final ObservableField<String> statusText = new ObservableField<>("");
	public final ObservableBoolean hasError = new ObservableBoolean(false);
	public final ObservableInt progress = new ObservableInt(0);

	public VmUpdate() {
	}

	@Override public void activate() {
		super.activate();
	}
}
