/*
 * Shows the channel info panel by binding InfoMenuVM and the shared size settings into an inflated
 * layout, and forwards user activity to the app event bus. onCreate fetches the view model and the
 * shared objects once per fragment. onCreateView inflates the layout and gives the view model a
 * scroll-to-top callback. onViewCreated posts a PlaylistChangedEvent on scroll and a ClickEvent on
 * taps and touch-downs. The binding must exist before onViewCreated and onDestroyView touch it,
 * which the lifecycle order guarantees.
 */
package tv.branerex.infoPanel;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.squareup.otto.Bus;

import tv.branerex.InterfaceSizeSettings;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.ViewModelFragment;
import tv.branerex.databinding.InfoMenuBinding;
import tv.branerex.events.ClickEvent;
import tv.branerex.events.PlaylistChangedEvent;

public class InfoMenuFragment extends ViewModelFragment {

    private InfoMenuBinding binding;
    private InfoMenuVM viewModel;
    private InterfaceSizeSettings interfaceSizeSettings;

    private Bus eventBus;
    /**
     * Kept so that onDestroyView can remove the exact instance that was added.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * The scroll listener holds the binding's scroll view, so it is cleared here to stop the view
     * model from reaching a dead view; the window's scroll listener goes too, as the next view
     * adds its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.setScrollListener(null);
        binding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = getViewModel(InfoMenuVM.class);
        interfaceSizeSettings = BranerexApp.instance.getInterfaceSizeSettings();
        eventBus = BranerexApp.instance.getEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment machinery attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu_info, container, false);
        binding.setViewModel(viewModel);
        binding.setHeaderModel(interfaceSizeSettings);

        // set scroll listener
        viewModel.setScrollListener(new InfoMenuVM.ScrollListener() {
            @Override
            public void scrollToTop() {
                // binding is read when the callback runs, so the scroll applies to whichever view
                // is current at that moment.
                binding.scrollView.scrollTo(0, 0);
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flushes pending bindings so the views show the view model's values before the listeners
        // are wired.
        binding.executePendingBindings();

        /*
         * On scroll event
         */
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Posts on every scroll change without throttling, so a single fling yields many
                // events.
                eventBus.post(new PlaylistChangedEvent());
            }
        };
        // The observer belongs to the view tree rather than the scroll view alone, which is why
        // onDestroyView must remove it explicitly.
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        // The root, title and subtitle each post a fresh ClickEvent, so a tap on any of them looks
        // the same to subscribers.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new ClickEvent());
            }
        });
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new ClickEvent());
            }
        });
        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new ClickEvent());
            }
        });
        binding.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN posts, so one touch yields one event instead of one per move.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    eventBus.post(new ClickEvent());
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
    }
}
