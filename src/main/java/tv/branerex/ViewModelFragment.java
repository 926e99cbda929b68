/*
 * Fragment counterpart of ViewModelActivity. It tracks the view models it hands out, maps onStart
 * and onStop to their start and stop hooks, and maps onResume and onPause to activate and
 * deactivate.
 */
package tv.branerex;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class ViewModelFragment extends Fragment {
    private ArrayList<BaseViewModel> viewModels = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Hooks run in the order in which models were last requested, and only for models
        // requested before this callback.
        for(BaseViewModel vm : viewModels)
            vm.activate();
    }

    @Override
    public void onPause() {
        super.onPause();
        for(BaseViewModel vm : viewModels)
            vm.deactivate();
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

    @SuppressWarnings("unchecked")
    public <T extends BaseViewModel> T getViewModel(Class<T> viewModelClass) {
        T viewModel = ViewModelProviders.of(this).get(viewModelClass);
        // move the view model to the end of the list
        viewModels.remove(viewModel);
        viewModels.add(viewModel);
        return viewModel;
    }
}
