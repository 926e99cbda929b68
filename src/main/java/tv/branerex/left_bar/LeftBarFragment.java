/*
 * Hosts the left-side menu bar of four toggles, each opening a side panel: volume, video size,
 * groups and configure. LeftBarViewModel holds the four open flags and calls back through
 * onMenuToggled, onAction and onVolumeChanged(int) while this fragment is its listener between
 * onStart and onStop; this fragment then slides panels in or out, rewires D-pad focus and posts
 * events on the shared Otto bus. System volume is read from and written to the music stream
 * through AudioManager, and a broadcast receiver pushes outside volume changes back into the view
 * model. onCreate must run before onCreateView, since the view setup reads the view model and
 * audio manager it assigns.
 */
package tv.branerex.left_bar;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;
import tv.branerex.R;
import tv.branerex.ViewModelFragment;
import tv.branerex.custom_stream.CustomStreamActivity;
import tv.branerex.databinding.LeftBarPopupBinding;
import tv.branerex.dialog.AboutDialog;
import tv.branerex.dialog.ConfigureDialog;
import tv.branerex.dialog.SendMessageDialog;
import tv.branerex.events.ClickEvent;
import tv.branerex.events.DialogShownEvent;
import tv.branerex.events.PlaylistChangedEvent;
import tv.branerex.events.SelectVideoEvent;
import tv.branerex.left_bar.view.CustomGridLayoutManager;

public class LeftBarFragment extends ViewModelFragment implements LeftBarViewModel.LeftBarListener {
    /**
     * Told after each toggle whether the bar's panels are all closed; see notifyMenuVisibility for
     * the exact value passed.
     */
    public interface MenuStateListener {
        void onMenuStateChanged(boolean shown);
    }
    private LeftBarPopupBinding binding;

    /**
     * Optional; when null, menu-state updates are dropped and the changeVideo action posts
     * nothing.
     */
    private MenuStateListener menuStateListener;

    private LeftBarViewModel viewModel;

    /**
     * Application-wide Otto bus fetched in onCreate; this fragment is subscribed to it only
     * between onStart and onStop.
     */
    private Bus eventBus;

    /**
     * Skips the write when the music stream already has this level; flags 0 asks AudioManager for
     * no on-screen volume UI and no sound.
     */
    private void setSystemVolume(int newVolume) {
        Log.e("volume", "setSystemVolume " + newVolume);
        if (newVolume != getSystemVolume()) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        }
    }

    /**
     * Passes true when none of the four open flags is set and false when any panel is open; for
     * example, with only the video menu open it passes false.
     */
    private void notifyMenuVisibility() {
        boolean hide = !(viewModel.volumeMenuOpen.get() || viewModel.videoMenuOpen.get() || viewModel.groupMenuOpen.get() || viewModel.settingsMenuOpen.get());
        if (menuStateListener != null) {
            menuStateListener.onMenuStateChanged(hide);
        }

    }

    /**
     * Seeds the volume controller's range and level from the music stream, then applies the saved
     * open flags, so a recreated view shows the same panels the view model still marks as open.
     */
    private  void setupGrid() {
        viewModel.volumeController.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        viewModel.volumeController.setVolume(getSystemVolume());
        CustomGridLayoutManager manager = new CustomGridLayoutManager(getContext(), 3);
        manager.setExitFocusView(binding.homeToggle);
        binding.groupsPanel.groupList.setLayoutManager(manager);
        // Applies each saved open flag without animation, pairing each toggle with its own panel:
        // exit/volume, updates/video size, home/groups, settings/configure.
        showOrHideMenu(viewModel.volumeMenuOpen.get(), binding.exitToggle, binding.volumePanel.getRoot(), false);
        showOrHideMenu(viewModel.videoMenuOpen.get(), binding.updatesToggle, binding.videoSizePanel.getRoot(), false);
        showOrHideMenu(viewModel.groupMenuOpen.get(), binding.homeToggle, binding.groupsPanel.getRoot(), false);
        showOrHideMenu(viewModel.settingsMenuOpen.get(), binding.settingsToggle, binding.configurePanel.getRoot(), false);
    }

    /**
     * Focusing any one of the four toggles clears the other three open flags, so moving along the
     * bar leaves at most the focused toggle's panel open; the next-focus ids send D-pad moves from
     * a panel's edge controls back to its own toggle.
     */
    private void setupFocusListeners() {
        binding.volumePanel.volumeIcon.setNextFocusLeftId(binding.exitToggle.getId());
        binding.exitToggle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    viewModel.videoMenuOpen.set(false);
                    viewModel.groupMenuOpen.set(false);
                    viewModel.settingsMenuOpen.set(false);
                }
            }
        });
        // From the video panel, left on crop and right on fit both lead back to its toggle.
        binding.videoSizePanel.cropToggle.setNextFocusLeftId(binding.updatesToggle.getId());
        binding.videoSizePanel.fitToggle.setNextFocusRightId(binding.updatesToggle.getId());

        binding.updatesToggle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    viewModel.volumeMenuOpen.set(false);
                    viewModel.groupMenuOpen.set(false);
                    viewModel.settingsMenuOpen.set(false);
                }
            }
        });
        binding.homeToggle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    viewModel.volumeMenuOpen.set(false);
                    viewModel.videoMenuOpen.set(false);
                    viewModel.settingsMenuOpen.set(false);
                }
            }
        });
        binding.configurePanel.firstText.setNextFocusLeftId(binding.settingsToggle.getId());
        binding.configurePanel.secondText.setNextFocusLeftId(binding.settingsToggle.getId());
        binding.configurePanel.thirdText.setNextFocusLeftId(binding.settingsToggle.getId());
        binding.settingsToggle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    viewModel.volumeMenuOpen.set(false);
                    viewModel.videoMenuOpen.set(false);
                    viewModel.groupMenuOpen.set(false);
                }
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
        // The view model's callbacks reach this fragment only while it is started; onStop clears
        // the listener again.
        viewModel.setListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.media.STREAM_MUTE_CHANGED_ACTION");
        // Volume and mute broadcasts both end in updateVolume, which rereads the music stream
        // level.
        getContext().registerReceiver(volumeReceiver, filter);
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
        viewModel.setListener(null);
        // Must stay paired with registerReceiver in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(volumeReceiver);
    }

    private AudioManager audioManager;

    public int getSystemVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Closes every panel; it also runs on each ClickEvent posted on the bus while the fragment is
     * started.
     */
    public void refresh() {
        viewModel.closeMenus();
    }

    @Subscribe
    public void busEvent(ClickEvent event) {
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = BranerexApp.instance.getEventBus();
        viewModel = getViewModel(LeftBarViewModel.class);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Gives the receiver its fragment before onStart registers it, so onReceive has a fragment
        // to call.
        volumeReceiver.setFragment(this);
    }

    /**
     * True when at least one of the four panels is open; notifyMenuVisibility passes the negation
     * of this same test.
     */
    public boolean isAnyMenuChecked() {
        return viewModel.volumeMenuOpen.get() || viewModel.videoMenuOpen.get() || viewModel.groupMenuOpen.get() || viewModel.settingsMenuOpen.get();
    }

    /**
     * Holds an explicit fragment reference set in onCreate; it uses the intent's extras only for
     * logging and always rereads the level itself.
     */
    class VolumeReceiver extends BroadcastReceiver {
        LeftBarFragment fragment;

        public void setFragment(LeftBarFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("volume", "onReceive volume " + intent.getExtras());
            fragment.updateVolume();
        }
    }

    private VolumeReceiver volumeReceiver = new VolumeReceiver();

    public void onVolumeChanged() {
        updateVolume();
    }

    /**
     * Copies the current music stream level into the view model's volume controller; it never
     * writes the system volume.
     */
    public void updateVolume() {
        Log.e("volume", "updateVolume " + getSystemVolume());
        viewModel.volumeController.setVolume(getSystemVolume());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is bound to the view model before setupGrid and setupFocusListeners, since
        // both reach the toggles and panels through binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_menu_left, container, false);
        binding.setViewModel(viewModel);
        setupGrid();
        setupFocusListeners();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes pending binding values to the views now instead of on the next frame, so the
        // first drawn frame already reflects the view model.
        binding.executePendingBindings();
    }

    public void setMenuStateListener(MenuStateListener menuStateListener) {
        this.menuStateListener = menuStateListener;
    }

    @Override
    public void onAction(LeftBarViewModel.LeftBarAction action) {
        switch (action){
            case changeVideo:
                // Nothing is posted for a video change unless a menu state listener is set.
                if(menuStateListener != null) {
                    // Maps the chosen size to the event value: full gives 1, crop gives 2,
                    // anything else gives 0.
                    if (viewModel.videoSize.isFull.get()) {
                        eventBus.post(new SelectVideoEvent(1));
                    } else if (viewModel.videoSize.isCrop.get()) {
                        eventBus.post(new SelectVideoEvent(2));
                    } else {
                        eventBus.post(new SelectVideoEvent(0));
                    }
                    eventBus.post(new PlaylistChangedEvent());
                }
                break;
            case changeGroup:
                eventBus.post(new PlaylistChangedEvent());
                break;
            case showDialogSettings:
                com.crashlytics.android.Crashlytics.log(Log.INFO, "leftMenu", "showDialogSettings");
                new ConfigureDialog(getContext()).show();
                eventBus.post(new PlaylistChangedEvent());
                // The configure dialog closes all panels, unlike the about and send-letter
                // dialogs, which leave them as they are and post DialogShownEvent instead of
                // PlaylistChangedEvent.
                viewModel.closeMenus();
                break;
            case showDialogAbout:
                com.crashlytics.android.Crashlytics.log(Log.INFO, "leftMenu", "showDialogAbout");
                new AboutDialog(getContext()).show();
                eventBus.post(new DialogShownEvent());
                break;
            case showDialogSendLetter:
                com.crashlytics.android.Crashlytics.log(Log.INFO, "leftMenu", "showDialogSendLetter");
                new SendMessageDialog(getContext()).show();
                eventBus.post(new DialogShownEvent());
                break;
            case showAddChannelActivity:
                // Opens the custom stream screen and closes every panel before leaving.
                Intent intent = new Intent(getContext(), CustomStreamActivity.class);
                startActivity(intent);
                viewModel.closeMenus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMenuToggled(LeftBarViewModel.MenuItem menuItem, boolean checked) {
        // Each case wires the toggle's left and right D-pad focus into its opened panel, or resets
        // both to -1 (View.NO_ID) so normal focus search applies once closed, then moves the panel
        // and reports menu visibility; opening posts PlaylistChangedEvent, closing does not.
        switch (menuItem){
            case menuVolume:
                if(checked) {
                    binding.exitToggle.setNextFocusLeftId(binding.volumePanel.volumeSeekBar.getId());
                    binding.exitToggle.setNextFocusRightId(binding.volumePanel.volumeIcon.getId());
                    eventBus.post(new PlaylistChangedEvent());
                } else {
                    binding.exitToggle.setNextFocusLeftId(-1);
                    binding.exitToggle.setNextFocusRightId(-1);
                }
                showOrHideMenu(checked, binding.exitToggle, binding.volumePanel.getRoot(), true);
                notifyMenuVisibility();
                break;
            case menuVideo:
                if(checked) {
                    binding.updatesToggle.setNextFocusLeftId(binding.videoSizePanel.fitToggle.getId());
                    binding.updatesToggle.setNextFocusRightId(binding.videoSizePanel.cropToggle.getId());
                    eventBus.post(new PlaylistChangedEvent());
                } else {
                    binding.updatesToggle.setNextFocusLeftId(-1);
                    binding.updatesToggle.setNextFocusRightId(-1);
                }
                showOrHideMenu(checked, binding.updatesToggle, binding.videoSizePanel.getRoot(), true);
                notifyMenuVisibility();
                break;
            case menuGroup:
                if(checked) {
                    binding.homeToggle.setNextFocusLeftId(binding.groupsPanel.groupList.getId());
                    binding.homeToggle.setNextFocusRightId(binding.groupsPanel.groupList.getId());
                    eventBus.post(new PlaylistChangedEvent());
                } else {
                    binding.homeToggle.setNextFocusLeftId(-1);
                    binding.homeToggle.setNextFocusRightId(-1);
                }
                showOrHideMenu(checked, binding.homeToggle, binding.groupsPanel.getRoot(), true);
                notifyMenuVisibility();
                break;
            case menuSettings:
                if(checked) {
                    // Both directions point at the configure panel's third control.
                    binding.settingsToggle.setNextFocusLeftId(binding.configurePanel.thirdText.getId());
                    binding.settingsToggle.setNextFocusRightId(binding.configurePanel.thirdText.getId());
                    eventBus.post(new PlaylistChangedEvent());
                } else {
                    binding.settingsToggle.setNextFocusLeftId(-1);
                    binding.settingsToggle.setNextFocusRightId(-1);
                }
                showOrHideMenu(checked, binding.settingsToggle, binding.configurePanel.getRoot(), true);
                notifyMenuVisibility();
                break;
        }
    }

    /**
     * Showing sets the panel's top margin from the toggle's screen y, then slides it to an x equal
     * to the toggle's width at full opacity; hiding slides it to minus its own width at 0.3 alpha
     * and makes it invisible. Without animation only alpha and visibility change, never x or, when
     * hiding, the margin.
     */
    private void showOrHideMenu(boolean show, final View button, final View menu, boolean animate) {
        if (show) {
            final int margin = button.getWidth();
            int[] location = new int[2];
            button.getLocationOnScreen(location);
            // Align the menu's top with the button, or its bottom with the button's bottom when it would not fit
            if((AppInfo.getScreenRect().height() - location[1] > menu.getHeight())){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
                lp.setMargins(0,location[1],0,0);
                menu.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
                // For example, screen height 1080, toggle at y 900 with height 60 and panel height
                // 300: 1080 - 900 = 180 is not more than 300, so the top margin becomes 900 + 60 -
                // 300 = 660 and the panel ends at 960 with the toggle.
                lp.setMargins(0,location[1]+button.getHeight() - menu.getHeight(),0,0);
                menu.setLayoutParams(lp);
            }
            if (animate) {
                // The panel becomes visible as the slide starts, so it is seen moving in over 300
                // ms with ease-in-out.
                menu.animate().alpha(1f).x(margin).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        menu.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else {
                menu.setAlpha(1f);
                menu.setVisibility(View.VISIBLE);
            }
        } else {
            if (animate) {
                // The panel stays visible while it slides out and fades, and turns invisible only
                // when the slide ends.
                menu.animate().alpha(0.3f).x(-menu.getWidth()).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menu.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else {
                menu.setAlpha(0.3f);
                menu.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Writes the view model's new level to the music stream, then posts PlaylistChangedEvent
        // even when the level was unchanged.
        setSystemVolume(volume);
        eventBus.post(new PlaylistChangedEvent());
    }
}
