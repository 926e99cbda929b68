/*
 * Runs the main player screen. It places four fragments (info panel, left bar, video, playlist) in
 * their containers, binds the main, channel-number and mini-menu view models plus the swipe volume
 * control to the layout, and routes remote-control keys in dispatchKeyEvent. showMenu and hideMenu
 * switch the menu frames on and off and start or cancel the auto-hide timer in MainViewModel,
 * whose runnable calls back into hideMenu. Listeners and the event-bus subscription are attached
 * in onStart and removed in onStop. onCreate needs bindViews to run before setupFragments and
 * setupViewListeners, because both use the binding and the view models.
 */
package tv.branerex.main;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import tv.branerex.AppInfo;
import tv.branerex.InterfaceSizeSettings;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.R;
import tv.branerex.ViewModelActivity;
import tv.branerex.databinding.MainBinding;
import tv.branerex.dialog.HiDialog;
import tv.branerex.dialog.TwoButtonDialog;
import tv.branerex.events.BooleanBox;
import tv.branerex.events.DialogShownEvent;
import tv.branerex.events.PlaylistChangedEvent;
import tv.branerex.events.ShowMenuEvent;
import tv.branerex.events.StringBox;
import tv.branerex.infoPanel.InfoMenuFragment;
import tv.branerex.left_bar.LeftBarFragment;
import tv.branerex.player.VideoFragment;
import tv.branerex.playlist.PlaylistFragment;
import tv.branerex.playlist2.PlaylistUpdater;
import tv.branerex.playlist_page.view_model.MiniMenuVm;
import tv.branerex.update.UpdateActivity;
import tv.branerex.util.ApkScanner;
import tv.branerex.util.ResourceUtils;

public class MainActivity extends ViewModelActivity implements MainMenuListener
{
	InfoMenuFragment infoPanelFragment;
	LeftBarFragment leftBarFragment;
	VideoFragment videoFragment;
	PlaylistFragment playlistFragment;
	MainBinding binding;

	private MainViewModel mainVm;
	private ChannelNumberPanelVm channelNumberVm;
	private MiniMenuVm miniMenuVm;
	private SwipeVolumeControl volumeControl;
	private PlayerSession prefs;
	private PlaylistUpdater playlistUpdater = new PlaylistUpdater();
	/**
	 * Time of the last Back press that showed the exit toast; a second press within 5000 ms of it
	 * leaves the activity.
	 */
	private long lastBackPressTime = 0;
	private InterfaceSizeSettings interfaceSizeSettings = BranerexApp.instance.getInterfaceSizeSettings();
	private Bus eventBus = BranerexApp.instance.getEventBus();

	/**
	 * Called from onStart and undone by unregisterListeners from onStop, so the callbacks only
	 * reach this activity while it is started.
	 */
	private void setupListeners()
	{
		mainVm.setMenuListener(this); // для возможности закрытия меню изнутри
		leftBarFragment.setMenuStateListener(new LeftBarFragment.MenuStateListener()
		{
			@Override
			public void onMenuStateChanged(boolean active)
			{
				// The overlay view takes clicks only while a left-bar menu is open (the flag is true once all are closed).
				binding.view.setClickable(!active);
			}
		});

		playlistUpdater.setListener(new PlaylistUpdater.UpdateListener()
		{
			@Override
			public void onUpdateRequired()
			{
				showUpdateDialog();
			}

			@Override
			public void onAlert(String text)
			{
				mainVm.searchText.set(text);
			}

			@Override
			public void onError(String error)
			{
				showErrorDialog(error);
			}

			@Override
			public void onChannelsChanged()
			{
				playlistFragment.focusSelectedItem();
			}
		});
		// A committed channel number goes to the playlist; if the playlist accepts it and the full
		// menu is closed, the mini menu is shown instead.
		channelNumberVm.setListener(new ChannelNumberPanelVm.OnChannelNumberListener()
		{
			@Override
			public void onChannelNumber(int number)
			{
				if (playlistFragment.handleKeyPress(number))
				{
					if (!mainVm.isMenuActive())
					{
						miniMenuVm.show();
					}
				}
			}
		});
		interfaceSizeSettings.setListener(new InterfaceSizeSettings.SizeListener()
		{
			@Override
			public void onMenuSizeChanged(int newSize)
			{
				resizePlayer();
			}
		});
	}

	/**
	 * Gives frameLayout the height left over below a player scaled to the screen's aspect ratio.
	 * For example, on a 1920x1080 screen with a 100 px base bar and menuSize 300, the menu is 400
	 * px wide and the player 1520 px wide. 1520 / (1920/1080) is 855, so frameLayout gets 1080 -
	 * 855 = 225 px.
	 */
	private void resizePlayer()
	{
		Rect screen = AppInfo.getScreenSize();
		int baseMenuWidth = ResourceUtils.getDimensionPx(getResources(), R.dimen.left_bar_width);
		int menuWidth = baseMenuWidth + interfaceSizeSettings.menuSize.get();
		int playerWidth = screen.width() - menuWidth;
		int playerHeight = (int) (screen.height() - playerWidth / ((float) screen.width() / screen.height()));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.frameLayout.getLayoutParams();
		layoutParams.height = playerHeight;
		layoutParams = (RelativeLayout.LayoutParams) binding.frameLayout3.getLayoutParams();
		// frameLayout3 takes only the adjustable menuSize, without the base bar width. The layout
		// params are changed in place, so a layout request is needed for the new sizes to apply.
		layoutParams.width = interfaceSizeSettings.menuSize.get();
		binding.frameLayout3.getParent().requestLayout();
	}

	/**
	 * prefs must already be set, because it is copied into MainViewModel here, and volumeControl
	 * must exist before it is bound.
	 */
	private void bindViews()
	{
		binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

		mainVm = getViewModel(MainViewModel.class);
		mainVm.prefs = prefs;
		channelNumberVm = getViewModel(ChannelNumberPanelVm.class);
		miniMenuVm = getViewModel(MiniMenuVm.class);

		binding.setMainViewModel(mainVm);
		binding.setChannelNumberPanelVm(channelNumberVm);
		binding.setMiniMenuVm(miniMenuVm);
		binding.setVolumeControl(volumeControl);
	}

	/**
	 * Runs after the fragments are added, and needs the binding from bindViews.
	 */
	private void setupViewListeners()
	{
		resizePlayer();

		binding.frameLayout4.setOnTouchListener(volumeControl);

		binding.view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leftBarFragment.refresh();
			}
		});

		// The overlay starts unclickable; the left bar's menu-state listener turns it on while one
		// of its menus is open.
		binding.view.setClickable(false);

		// и простое нажатие на область с видео открывает\закрывает список и
		// меню
		binding.frameLayout4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlaylistMenu();
			}
		});

		// Consumes the touch only while a left-bar menu is checked, closing that menu; otherwise
		// returns false so the touch reaches the views below.
		binding.frameLayout3.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (leftBarFragment.isAnyMenuChecked())
				{
					leftBarFragment.refresh();
					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}

	/**
	 * The dialog cannot be dismissed with Back, and both buttons finish this activity; confirming
	 * opens UpdateActivity first.
	 */
	private void showUpdateDialog()
	{
		TwoButtonDialog dialog = new TwoButtonDialog(this);
		dialog.setListener(new TwoButtonDialog.TwoButtonListener()
		{
			@Override
			public void onConfirm()
			{
				Intent i = new Intent(MainActivity.this, UpdateActivity.class);
				startActivity(i);
				finish();
			}

			@Override
			public void onCancel()
			{
				MainActivity.this.finish();
			}
		});

		dialog.setCancelable(false); // с таким не выйдешь по кнопке Back

		dialog.setTitleAndText("Доступна новая версия.", "Для продолжения работы, пожалуйста, обновите программу.");
		dialog.setButtonLabels("Выход", "Обновить");
		dialog.show();
	}

	private void togglePlaylistMenu()
	{
		if (mainVm.isMenuActive())
		{
			hideMenu();
		}
		else
		{
			showMenu();
		}
	}

	/**
	 * Each key handled here is consumed on both press and release but acts only on ACTION_UP. The
	 * order of checks matters: Enter first commits a pending channel number, then the closed-menu
	 * navigation keys apply, then Menu, the digits and Mute. Keys not handled here go to the
	 * default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();

		// Any key release while the menu is open pushes the auto-hide back, so the menu stays up
		// while the user keeps pressing keys.
		if (action == KeyEvent.ACTION_UP && mainVm.isMenuActive())
		{
			mainVm.restartHideTimer();
		}

		// Checked before the menu logic, so Enter commits a typed channel number instead of
		// opening the menu.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && channelNumberVm.visible.get())
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				channelNumberVm.finishInput();
			}

			return true;
		}

		// With the menu closed, Enter and Left open it, Down selects the previous playlist item
		// and Up the next, each also showing the mini menu.
		if (!mainVm.isMenuActive())
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				if (!mainVm.isMenuActive())
				{
					if (event.getAction() == KeyEvent.ACTION_UP)
					{
						showMenu();
					}

					return true;
				}
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					showMenu();
				}

				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					playlistFragment.selectPrevious();
					miniMenuVm.show();
				}

				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					playlistFragment.selectNext();
					miniMenuVm.show();
				}

				return true;
			}
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				togglePlaylistMenu();
			}

			return true;
		}

		// The digit keycodes are consecutive, so subtracting KEYCODE_0 gives the digit; KEYCODE_7
		// yields 7.
		if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				int code = event.getKeyCode();
				channelNumberVm.pressDigit(code - KeyEvent.KEYCODE_0);
			}

			return true;
		}

		// Mute is not consumed: the left bar is told about it and the event still continues to the
		// default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE || event.getKeyCode() == KeyEvent.KEYCODE_MUTE)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				leftBarFragment.onVolumeChanged();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	public void unregisterListeners()
	{
		leftBarFragment.setMenuStateListener(null);
		playlistUpdater.setListener(null);
		channelNumberVm.setListener(null);
		interfaceSizeSettings.setListener(null);
		mainVm.setMenuListener(null);
	}

	@Subscribe
	public void needHideMenu(DialogShownEvent event)
	{
		hideMenu();
	}

	/**
	 * Marks the menu active, hides the mini menu, shows the three menu frames and disables
	 * swipe-to-volume while the menu covers the screen, then starts the auto-hide countdown.
	 */
	public void showMenu()
	{
		mainVm.setMenuActive(true);
		miniMenuVm.hide();
		playlistFragment.focusSelectedItem();
		binding.frameLayout3.setVisibility(View.VISIBLE);
		binding.frameLayout2.setVisibility(View.VISIBLE);
		volumeControl.dismissOverlay();
		volumeControl.setTouchDisabled(true);
		binding.frameLayout.setVisibility(View.VISIBLE);

		mainVm.restartHideTimer();
	}

	/**
	 * Back first closes an open left-bar menu or clears the search query, then hides the main
	 * menu, and only after that needs two presses within 5 seconds to exit.
	 */
	@Override
	public void onBackPressed()
	{
		if (leftBarFragment.isAnyMenuChecked() || mainVm.hasQuery.get())
		{
			leftBarFragment.refresh();
			mainVm.clearQuery();
		}
		else
		{
			if (mainVm.isMenuActive())
			{
				hideMenu();
			}
			else
			{
				if (System.currentTimeMillis() - lastBackPressTime < 5000)
				{
					super.onBackPressed();
				}
				else
				{
					Toast.makeText(this, "Для выхода из приложения нажмите кнопку \"Назад\" еще раз", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Crashlytics.log(Log.INFO, "mainActivity", "onCreate " + savedInstanceState);

		// prefs and volumeControl must exist before bindViews, which hands them to the view model
		// and the binding.
		prefs = BranerexApp.instance.getPlayerSession();

		volumeControl = new SwipeVolumeControl(this);

		bindViews();
		setupFragments(savedInstanceState);
		setupViewListeners();

		// Applies the bound values to the views immediately instead of waiting for the next frame.
		binding.executePendingBindings();

		// MainViewModel starts with the menu marked active, so this countdown hides it if no input
		// arrives in time.
		mainVm.restartHideTimer();

		new HiDialog(this).show();

		Crashlytics.log(Log.INFO, "mainActivity", "onCreate end");
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Crashlytics.log(Log.INFO, "mainActivity", "onStart start");

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setupListeners();

		playlistFragment.focusSelectedItem();

		playlistUpdater.scheduleRefresh();

		eventBus.register(this);

		// The time is stored and the sent flag reset before the scan starts, so the next check
		// waits the full interval whatever the scan finds.
		long updateTime = prefs.getUpdateTime();

		// не чаще раза в пять суток
		if (System.currentTimeMillis() > updateTime + 432000000L)
		{
			prefs.setUpdateStat(false);
			prefs.setUpdateTime(System.currentTimeMillis());

			new UpdateCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		// Runs on every start; MainViewModel only sends when its stored flags call for it.
		mainVm.sendDeviceInfo();

		Crashlytics.log(Log.INFO, "mainActivity", "onStart end");
	}

	/**
	 * Undoes onStart: bus subscription, keep-screen-on flag, listeners, playlist refresh schedule,
	 * and the volume overlay.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		Crashlytics.log(Log.INFO, "mainActivity", "onStop start");

		eventBus.unregister(this);

		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		unregisterListeners();

		playlistUpdater.stop();
		volumeControl.dismissOverlay();

		Crashlytics.log(Log.INFO, "mainActivity", "onStop end");
	}

	@Subscribe
	public void showAlert(StringBox alert)
	{
		mainVm.searchText.set(alert.value);
	}

	/**
	 * Opens the menu if it is closed, otherwise only extends its auto-hide time.
	 */
	@Subscribe
	public void showOrRestartMenuTimer(ShowMenuEvent show)
	{
		if (mainVm.isMenuActive())
		{
			mainVm.restartHideTimer();
		}
		else
		{
			showMenu();
		}
	}

	@Subscribe
	public void userInteraction(PlaylistChangedEvent event)
	{
		mainVm.restartHideTimer();
	}

	/**
	 * Reverses showMenu, closes any open left-bar menu, and cancels the countdown. The
	 * MainViewModel hide timer also calls this through MainMenuListener.
	 */
	@Override
	public void hideMenu()
	{
		mainVm.setMenuActive(false);
		leftBarFragment.refresh();
		binding.frameLayout3.setVisibility(View.GONE);
		binding.frameLayout2.setVisibility(View.GONE);
		volumeControl.setTouchDisabled(false);
		binding.frameLayout.setVisibility(View.GONE);

		mainVm.cancelHideTimer();
	}

	/**
	 * Each fragment is looked up by its tag first, so when the activity is recreated the fragments
	 * restored by the FragmentManager are reused instead of new copies being added to the same
	 * containers.
	 */
	private void setupFragments(Bundle savedInstanceState)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		infoPanelFragment = (InfoMenuFragment) fragmentManager.findFragmentByTag("info_menu");

		if (infoPanelFragment == null)
		{
			infoPanelFragment = new InfoMenuFragment();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.channel_info, infoPanelFragment, "info_menu");
			fragmentTransaction.commit();
		}

		leftBarFragment = (LeftBarFragment) fragmentManager.findFragmentByTag("left_menu");

		if (leftBarFragment == null)
		{
			leftBarFragment = new LeftBarFragment();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.leftBar, leftBarFragment, "left_menu");
			fragmentTransaction.commit();
		}

		videoFragment = (VideoFragment) fragmentManager.findFragmentByTag("video_fr");

		if (videoFragment == null)
		{
			videoFragment = new VideoFragment();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.videoView, videoFragment, "video_fr");
			fragmentTransaction.commit();
		}

		playlistFragment = (PlaylistFragment) fragmentManager.findFragmentByTag("playlist_menu");

		if (playlistFragment == null)
		{
			playlistFragment = new PlaylistFragment();

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.playlist, playlistFragment, "playlist_menu");
			fragmentTransaction.commit();
		}
	}

	/**
	 * Retry asks the playlist updater to refresh again; Exit finishes the activity. Back cannot
	 * dismiss the dialog.
	 */
	private void showErrorDialog(String error)
	{
		TwoButtonDialog dialog = new TwoButtonDialog(this);
		dialog.setListener(new TwoButtonDialog.TwoButtonListener()
		{
			@Override
			public void onConfirm()
			{
				playlistUpdater.refresh();
			}

			@Override
			public void onCancel()
			{
				MainActivity.this.finish();
			}
		});

		dialog.setCancelable(false); // с таким не выйдешь по кнопке Back

		dialog.setTitleAndText("Ошибка", error);
		dialog.setButtonLabels("Выход", "Повторить");
		dialog.show();
	}

	/**
	 * Scans /system on a pool thread for installed APKs whose package name matches the ApkScanner
	 * prefix; the result is handled on the main thread.
	 */
	class UpdateCheckTask extends AsyncTask<Void, String, List<String>>
	{
		@Override
		protected List<String> doInBackground(Void... params)
		{
			ApkScanner finder = new ApkScanner();

			return finder.findPackagesIn("/system");
		}

		@Override
		protected void onPostExecute(List<String> result)
		{
			// Any match sets the playlist-update flag, retries the device report that depends on
			// it, and tells bus subscribers with a true BooleanBox.
			if (result.size() > 0)
			{
				prefs.setPlUpdate(true);
				mainVm.sendDeviceInfo();
				eventBus.post(new BooleanBox(true));
			}
		}
	}
}
