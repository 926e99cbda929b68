/*
 * Fullscreen activity that remembers each view model it hands out and calls their start and stop
 * hooks from its own onStart and onStop.
 */
package tv.branerex;

import android.arch.lifecycle.ViewModelProviders;

import java.util.ArrayList;

public class ViewModelActivity extends FullscreenActivity {
    private ArrayList<BaseViewModel> viewModels = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends BaseViewModel> T getViewModel(Class<T> viewModelClass) {
        // The provider gives one instance per class here, so each model appears once. A model
        // fetched after onStart is first started at the next onStart.
        T viewModel = ViewModelProviders.of(this).get(viewModelClass);
        // move the view model to the end of the list
        viewModels.remove(viewModel);
        viewModels.add(viewModel);
        return viewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        for(BaseViewModel vm : viewModels)
            vm.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        for(BaseViewModel vm : viewModels)
            vm.stop();
    }
}
