/*
 * Hosts the channel playlist by binding PlaylistVm to a RecyclerView and exposes navigation calls
 * to the hosting screen. onCreate obtains the view model, onCreateView binds it and adds a scroll
 * listener that posts PlaylistChangedEvent, and onStart and onStop set and clear the callbacks
 * that open the custom-stream screen or the favorite dialog. selectPrevious, selectNext and
 * handleKeyPress delegate to the view model. focusSelectedItem scrolls to the current channel and
 * focuses its row after layout.
 */
package tv.branerex.playlist;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Bus;

import com.crashlytics.android.Crashlytics;

import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.ViewModelFragment;
import tv.branerex.custom_stream.CustomStreamActivity;
import tv.branerex.databinding.PlaylistBinding;
import tv.branerex.dialog.FavoriteDialog;
import tv.branerex.events.PlaylistChangedEvent;
import tv.branerex.playlist_page.view_model.PlaylistVm;

public class PlaylistFragment extends ViewModelFragment {

  /**
   * Runs at construction, so the app instance must already exist when the fragment is created.
   */
  private Bus eventBus = BranerexApp.instance.getEventBus();
  private PlaylistBinding binding;
  private PlaylistVm viewModel;

  private void addScrollListener() {

    // RecyclerView also calls onScrolled with dx and dy of 0 after a layout changes the visible
    // range, so events can arrive without any user scroll.
    binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // fire callback
        eventBus.post(new PlaylistChangedEvent());
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Set player events listener
    viewModel.setListener(new PlaylistVm.PlaybackListener() {
      @Override
      public void onCustomStreamRequested() {
        // getContext is read at request time, which is safe only while the listener is set between
        // onStart and onStop.
        Intent customStreamIntent = new Intent(getContext(), CustomStreamActivity.class);
        startActivity(customStreamIntent);
      }

      @Override
      public void onFavoriteRequested() {
        Crashlytics.log(Log.INFO, "playlist", "Show favorite dialog");
        FavoriteDialog dialog = new FavoriteDialog(getContext());
        dialog.setSource(viewModel);
        dialog.show();
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cleared so the view model cannot open screens or dialogs while the fragment is stopped.
    viewModel.setListener(null);
  }

  public void selectPrevious() {
    viewModel.playPrevious();
  }

  public void selectNext() {
    viewModel.playNext();
  }

  public void focusSelectedItem() {

    // A negative index means the current channel is not in the list being shown.
    final int index = viewModel.findCurrentIndex();

    // restore default
    if (index < 0) {
      // Widens the list to all channels, then recurses to find the index again.
      viewModel.showAllChannels();
      focusSelectedItem();

    } else {
      // select index
      binding.recyclerView.scrollToPosition(index);

      // focus index
      binding.recyclerView.post(new Runnable() {
        @Override
        public void run() {
          LinearLayoutManager layoutManager
              = ((LinearLayoutManager) binding.recyclerView.getLayoutManager());
          // Children are indexed from the first visible position; for example, index 12 with first
          // visible item 9 gives child 3.
          int pos = index - layoutManager.findFirstVisibleItemPosition();

          View view = binding.recyclerView.getChildAt(pos);
          // The row may not be laid out yet; in that case focus is skipped.
          if (view != null) {
            view.requestFocus();
          }
        }
      });
    }
  }

  /**
   * Returns the view model's answer as to whether the number matched a channel.
   */
  public boolean handleKeyPress(int number) {
    return viewModel.selectChannelByNumber(number);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist, container, false);
    // viewModel is already set because onCreate runs before onCreateView.
    binding.setPlaylistVm(viewModel);

    addScrollListener();

    return binding.getRoot();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = getViewModel(PlaylistVm.class);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Flushes pending bindings so the list reflects the view model before the view is used.
    binding.executePendingBindings();
  }

}
