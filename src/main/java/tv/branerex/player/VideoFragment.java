/*
 * Hosts the video surface and connects `PlayerVm` to the screen across the fragment lifecycle.
 * `onCreate` gets the event bus and the view model, and `onCreateView` binds the layout to that
 * view model. `onStart` attaches the surface and starts the current stream; `onStop` detaches it,
 * releases the player and closes the source-lost dialog. `onResume` registers on the bus and
 * installs the player listener, and `onPause` removes both. Events from the bus set the
 * "app_check" player parameter or change the resize mode of the video layout.
 */
package tv.branerex.player;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import com.crashlytics.android.Crashlytics;

import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.ViewModelFragment;
import tv.branerex.databinding.PlayerBinding;
import tv.branerex.dialog.SourceLostDialog;
import tv.branerex.events.BooleanBox;
import tv.branerex.events.SelectVideoEvent;
import tv.branerex.events.StringBox;

public class VideoFragment extends ViewModelFragment {
    private PlayerVm playerVm;

    PlayerBinding binding;

    private Bus eventBus;
    /**
     * Holds the most recently shown dialog so `onStop` can dismiss it.
     */
    private SourceLostDialog sourceLostDialog = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Crashlytics.log(Log.INFO, "VideoFragment", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with the cleared listener this stops bus events and player callbacks from
        // reaching the fragment while it is paused.
        eventBus.unregister(this);
        playerVm.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);

        // The saved resize mode is applied first; `relayout` then reuses the last known video
        // size, and does nothing if none is known yet.
        binding.videoView.setResizemode(BranerexApp.instance.getPlayerSession().getVideoSize());
        binding.videoView.relayout();

        playerVm.setListener(new PlayerVm.PlayerListener() {
            @Override
            public void onSourceLost() {
                Crashlytics.log(Log.INFO, "VideoFragment", "Show sourcelost dialog");
                sourceLostDialog = new SourceLostDialog(getActivity());
                // The dialog reports its choice to the view model, whose `onRestart` and
                // `onLowRestart` replay the stream.
                sourceLostDialog.setListener(playerVm);

                sourceLostDialog.setAutoRestart(true);
                // The low-bitrate option is offered only above 500, because `onLowRestart` drops
                // the bitrate to 500.
                if(BranerexApp.instance.getPlayerSession().getBitrate() > 500) {
                    sourceLostDialog.setShowLowRestart(true);
                }

                sourceLostDialog.show();
            }

            @Override
            public void onServerMessage(String message) {
                // Server messages are re-posted on the event bus as a `StringBox`.
                eventBus.post(new StringBox(message));
            }

            @Override
            public void onChannelUnavailable(String message) {
                // Shows a fixed text; the engine's message is not displayed.
                Toast.makeText(getActivity(),"Канал в данный момент недоступен", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int aspectMode) {
                Log.e("videoViewFragment", "onVideoSizeChanged " + width + " " + height);
                binding.videoView.setVideoSize(width, height, aspectMode);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The surface must be attached before `updateStream`, so the controller is initialized
        // when `play` is called.
        playerVm.attachSurface(binding.surfaceView);
        binding.videoView.setVideoView(binding.surfaceView);
        playerVm.updateStream();

        Crashlytics.log(Log.INFO, "VideoFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Crashlytics.log(Log.INFO, "VideoFragment", "onStop start");
        // The video view loses its child reference before the player is released, so later size
        // changes no longer touch the surface.
        binding.videoView.setVideoView(null);
        playerVm.releasePlayer();
        if(sourceLostDialog != null) {
            sourceLostDialog.dismiss();
        }
        Crashlytics.log(Log.INFO, "VideoFragment", "onStop");
    }

    @Subscribe
    public void setAppCheck(BooleanBox data){
        // The boolean is passed as its string form, "true" or "false".
        playerVm.setParam("app_check", "" + data.value);
    }


    @Subscribe
    public void setResizeMode(SelectVideoEvent e){
        Log.e("videovm", "setResizeMode " + e.getValue());
        binding.videoView.setResizemode(e.getValue());
        binding.videoView.relayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here so it exists before the first `onResume` registers on it.
        eventBus =BranerexApp.instance.getEventBus();
        playerVm = getViewModel(PlayerVm.class);

        Crashlytics.log(Log.INFO, "VideoFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_video, container, false);
        binding.setPlayerVm(playerVm);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the pending binding values now instead of waiting for the next frame.
        binding.executePendingBindings();
    }
}
