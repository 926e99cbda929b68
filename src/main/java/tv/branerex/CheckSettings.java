/*
 * Runs a settings wizard inside a layout supplied by the caller. The pages cover stream speed, the
 * decoder (only on Ice Cream Sandwich or later), menu size, zoom mode, an info page and a save
 * page. Each show method clears the layout, inflates its page, finds its widgets through the
 * activity and preselects the stored or default choice. It then wires Next and Prev listeners that
 * detach themselves and open the neighbouring page. The four choices live in int fields that every
 * page shares. They reach the "UserInfo" preferences only through saveSettings, which then
 * notifies the registered WorkDoneCallBack objects. check() decides whether the wizard is needed,
 * and restartConfigSettings always starts it at the speed page.
 */
package tv.branerex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tv.branerex.interfaces.WorkDoneCallBack;

public class CheckSettings {

	/**
	 * Speed values are stored under "s_speedtype". A stored 0 means no speed has been chosen yet.
	 */
	public static final int SPEED_500 = 500;
	public static final int SPEED_1000 = 1000;

	public static final int SMALL_MENU = 1;
	public static final int NORMAL_MENU = 2;
	public static final int BIG_MENU = 3;

	public static final int CROP_ZOOM = 1;
	public static final int NORMAL_ZOOM = 2;
	public static final int STRETCH_ZOOM = 3;

	public static final int GPUDECODER = 1;
	public static final int CPUDECODER = 2;
	/**
	 * Stays 0 for the first-run wizard. restartConfigSettings sets it, and any nonzero value makes
	 * the speed page's Exit button save instead of ending the process.
	 */
	private int restart=0;
	
	/**
	 * These are the choices shared by all pages. A 0 in any of them means unset, and check() then
	 * opens that field's page. saveSettings writes them back exactly as they are.
	 */
	int speedType = 0;
	int playerType = 0;
	int menuType = 0;
	int zoomType = 0;
	private RadioButton speed500Button;
	private RadioButton speed1000Button;
	private RadioButton speedZeroButton;
	private Button buttonNext, buttonExit;
	private Button buttonPrev;
	private Button buttonSave;
	private RadioButton GPUDecoder;
	private RadioButton CPUDecoder;
	private RadioButton minimalMenu;
	private RadioButton normalMenu;
	private RadioButton doubleMenu;
	private RadioButton normalZoom;
	private RadioButton cropedZoom;
	private RadioButton stretchZoom;

	private Activity activity;
	private RelativeLayout content_layout;
	private SharedPreferences settings;
	private ArrayList<WorkDoneCallBack> callBackList;

	/**
	 * Widgets are found with activity.findViewById, so contentLayout must belong to the activity's
	 * window or the inflated pages' views will not be found.
	 */
	public CheckSettings(Activity acticity, RelativeLayout contentLayout) {
		this.activity = acticity;
		this.content_layout = contentLayout;
		callBackList = new ArrayList<WorkDoneCallBack>();
		settings = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Callbacks run in the order they were added. A callback added twice is notified twice.
	 */
	public void addWorkDoneCallbeck(WorkDoneCallBack callback) {
		callBackList.add(callback);
	}

	/**
	 * Loads the four stored values and opens the page of the first one still at 0. It returns true
	 * only when nothing is unset; the decoder check is skipped below Ice Cream Sandwich. Example:
	 * speed 500 and player 0 on a newer device opens the decoder page and returns false.
	 * Completion is then reported only through the WorkDone callbacks.
	 */
	public boolean check() {
		boolean result = false;

		speedType = settings.getInt("s_speedtype", 0);
		playerType = settings.getInt("s_playertype", 0);
		menuType = settings.getInt("s_menutype", 0);
		zoomType = settings.getInt("s_zoomtype", 0);

		if (speedType == 0) {
			showSpeedConfig();
		} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (playerType == 0)) {
			showPlayerType();
		} else if (menuType == 0) {
			showMenuType();
		} else if (zoomType == 0) {
			showZoomType();
		} else
			result = true;
		return result;
	}
	/**
	 * Reloads the stored values so each page preselects the current choice, then starts from the
	 * speed page whatever is already set.
	 */
	public void restartConfigSettings(int restart){
		this.restart=restart;
		speedType = settings.getInt("s_speedtype", 0);
		playerType = settings.getInt("s_playertype", 0);
		menuType = settings.getInt("s_menutype", 0);
		zoomType = settings.getInt("s_zoomtype", 0);
		showSpeedConfig();
	}
	private void saveSettings() { // save setting and allert calbeck
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("s_speedtype", speedType);
		editor.putInt("s_playertype", playerType);
		editor.putInt("s_menutype", menuType);
		editor.putInt("s_zoomtype", zoomType);
		// commit() writes synchronously, so callbacks that read the preferences already see the
		// new values.
		editor.commit();

		for (int i = 0; i < callBackList.size(); i++)
			callBackList.get(i).WorkDone(this);
	}

	/**
	 * A stored 0 or 500 preselects 500 and sets speedType to match, so the page opens with a valid
	 * speed. Any other stored value is treated as 1000.
	 */
	private void showSpeedConfig() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_speed, null));
		speed1000Button = (RadioButton) activity
				.findViewById(R.id.speed1000);
		speed500Button = (RadioButton) activity
				.findViewById(R.id.speed500);
		speedZeroButton = (RadioButton) activity
				.findViewById(R.id.speed0);
		buttonNext = (Button) activity.findViewById(R.id.speedNext);
		buttonExit = (Button) activity.findViewById(R.id.settingsExit);
		if (speedType == SPEED_500 || speedType == 0) {
			speed500Button.setChecked(true);
			speedType = SPEED_500;
		} else {
			speedType = SPEED_1000;
			speed1000Button.setChecked(true);
		}

		buttonNext.requestFocus();
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Detaches this page's listeners and clears its fields before the next page reuses
				// buttonNext and replaces the views. Below Ice Cream Sandwich the decoder page is
				// skipped and the CPU decoder is chosen without asking.
				speed1000Button.setOnClickListener(null);
				speed500Button.setOnClickListener(null);
				speedZeroButton.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				buttonExit.setOnClickListener(null);
				speed1000Button = speed500Button = speedZeroButton = null;
				buttonNext = buttonExit = null;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					showPlayerType();
				} else {
					showMenuType();
					playerType = CPUDECODER;
				}

			}
		});
		// задаем событие на нажатие кнопки Exit
		buttonExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// In first-run mode Exit ends the process without saving anything. In restart mode
				// it saves the current values and notifies the callbacks. If the zero option is
				// selected, speedType 0 is saved and a later check() opens this page again.
				if(restart==0)
					// кнопка Exit
					System.exit(0);
				else saveSettings();
			}
		});
		// Задаем события для выбора скорости потока
		speed500Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speed1000Button.setChecked(false);
				speed500Button.setChecked(true);
				speedZeroButton.setChecked(false);
				// Only the zero option disables Next. Choosing a real speed turns it back on and
				// restores the info text and the panel image.
				if (!buttonNext.isEnabled()) {
					buttonNext.setEnabled(true);
					((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
							.setTextColor(Color.parseColor("#24425f"));
					((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
							.setText(R.string.textchoseSpeedInfo);
					activity.findViewById(R.id.streampanelImage)
							.setVisibility(View.VISIBLE);
				}
				speedType = SPEED_500;
			}
		});
		speed1000Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speed1000Button.setChecked(true);
				speed500Button.setChecked(false);
				speedZeroButton.setChecked(false);
				if (!buttonNext.isEnabled()) {
					buttonNext.setEnabled(true);
					((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
							.setTextColor(Color.parseColor("#24425f"));
					((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
							.setText(R.string.textchoseSpeedInfo);
					activity.findViewById(R.id.streampanelImage)
							.setVisibility(View.VISIBLE);
				}
				speedType = SPEED_1000;
			}
		});
		speedZeroButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				speed1000Button.setChecked(false);
				speed500Button.setChecked(false);
				speedZeroButton.setChecked(true);
				buttonNext.setEnabled(false);
				((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
						.setTextColor(Color.RED);
				((TextView) activity.findViewById(R.id.textchoseSpeedInfo))
						.setText(R.string.textchoseSpeedInfoError);
				activity.findViewById(R.id.streampanelImage).setVisibility(
						View.INVISIBLE);
				// Resetting to 0 marks the speed as unset, matching what the disabled Next button
				// shows.
				speedType = 0;
			}
		});
	}

	/**
	 * A stored 0 is treated as the GPU decoder and written to playerType, so Next always carries a
	 * decoder choice.
	 */
	private void showPlayerType() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_player_type, null));
		GPUDecoder = (RadioButton) activity.findViewById(R.id.hardDecoder);
		CPUDecoder = (RadioButton) activity.findViewById(R.id.softDecoder);
		buttonNext = (Button) activity.findViewById(R.id.playerTypeNext);
		buttonPrev = (Button) activity.findViewById(R.id.playerTypePrev);

		if (playerType == GPUDECODER || playerType == 0) {
			GPUDecoder.setChecked(true);
			playerType = GPUDECODER;
		} else
			CPUDecoder.setChecked(true);

		buttonNext.requestFocus();
		// задаем событие на нажатие кнопки prev
		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка prev
				buttonPrev.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				GPUDecoder.setOnClickListener(null);
				CPUDecoder.setOnClickListener(null);
				GPUDecoder = CPUDecoder = null;
				buttonPrev = buttonNext = null;
				// Going back keeps every choice already made in the fields, so the speed page
				// reselects it.
				showSpeedConfig();
			}
		});
		// задаем событие на нажатие кнопки next
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Кнопка next
				buttonPrev.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				GPUDecoder.setOnClickListener(null);
				CPUDecoder.setOnClickListener(null);
				GPUDecoder = CPUDecoder = null;
				buttonPrev = buttonNext = null;
				showMenuType();

			}
		});
		// Задаем события для выбора декодера
		GPUDecoder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CPUDecoder.setChecked(false);
				GPUDecoder.setChecked(true);
				playerType = GPUDECODER;
			}
		});
		CPUDecoder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CPUDecoder.setChecked(true);
				GPUDecoder.setChecked(false);
				playerType = CPUDECODER;
			}
		});
	}

	private void showMenuType() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_menu_type, null));
		minimalMenu = (RadioButton) activity.findViewById(R.id.minimalMenu);
		normalMenu = (RadioButton) activity.findViewById(R.id.normalMenu);
		doubleMenu = (RadioButton) activity.findViewById(R.id.doubleMenu);
		buttonNext = (Button) activity.findViewById(R.id.menu_type_next);
		buttonPrev = (Button) activity.findViewById(R.id.menu_type_prev);

		// 0 defaults to the small menu. Any value other than 1 or 2 checks the big menu without
		// changing menuType.
		if (menuType == SMALL_MENU || menuType == 0) {
			menuType = SMALL_MENU;
			minimalMenu.setChecked(true);
		} else if (menuType == NORMAL_MENU)
			normalMenu.setChecked(true);
		else
			doubleMenu.setChecked(true);

		minimalMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalMenu.setChecked(false);
				doubleMenu.setChecked(false);
				minimalMenu.setChecked(true);
				menuType = SMALL_MENU;
			}
		});
		normalMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalMenu.setChecked(true);
				doubleMenu.setChecked(false);
				minimalMenu.setChecked(false);
				menuType = NORMAL_MENU;
			}
		});
		doubleMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalMenu.setChecked(false);
				doubleMenu.setChecked(true);
				minimalMenu.setChecked(false);
				menuType = BIG_MENU;
			}
		});

		buttonNext.requestFocus();
		// задаем событие на нажатие кнопки next
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Кнопка next
				minimalMenu.setOnClickListener(null);
				normalMenu.setOnClickListener(null);
				doubleMenu.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				minimalMenu = normalMenu = doubleMenu = null;
				buttonNext = buttonPrev = null;
				showZoomType();
			}
		});

		// задаем событие на нажатие кнопки prev
		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка prev
				minimalMenu.setOnClickListener(null);
				normalMenu.setOnClickListener(null);
				doubleMenu.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				minimalMenu = normalMenu = doubleMenu = null;
				buttonNext = buttonPrev = null;
				// Mirrors the forward path. Below Ice Cream Sandwich the decoder page was skipped,
				// so Prev returns to the speed page.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					showPlayerType();
				} else {
					showSpeedConfig();
				}
			}
		});
	}

	private void showZoomType() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_zoom_type, null));
		normalZoom = (RadioButton) activity.findViewById(R.id.normalZoom);
		cropedZoom = (RadioButton) activity.findViewById(R.id.cropedZoom);
		stretchZoom = (RadioButton) activity.findViewById(R.id.fullZoom);
		buttonNext = (Button) activity.findViewById(R.id.crop_type_next);
		buttonPrev = (Button) activity.findViewById(R.id.crop_type_prev);

		// Unlike the other pages, the zoom default is NORMAL_ZOOM (2), not the first constant.
		if (zoomType == NORMAL_ZOOM || zoomType == 0) {
			zoomType = NORMAL_ZOOM;
			normalZoom.setChecked(true);
		} else if (zoomType == CROP_ZOOM)
			cropedZoom.setChecked(true);
		else
			stretchZoom.setChecked(true);
		

		normalZoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalZoom.setChecked(true);
				cropedZoom.setChecked(false);
				stretchZoom.setChecked(false);
				zoomType = NORMAL_ZOOM;
			}
		});
		cropedZoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalZoom.setChecked(false);
				cropedZoom.setChecked(true);
				stretchZoom.setChecked(false);
				zoomType = CROP_ZOOM;
			}
		});
		stretchZoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				normalZoom.setChecked(false);
				cropedZoom.setChecked(false);
				stretchZoom.setChecked(true);
				zoomType = STRETCH_ZOOM;
			}
		});

		buttonNext.requestFocus();
		// задаем событие на нажатие кнопки next
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Кнопка next
				normalZoom.setOnClickListener(null);
				cropedZoom.setOnClickListener(null);
				stretchZoom.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				normalZoom = cropedZoom = stretchZoom = null;
				buttonNext = buttonPrev = null;
				// Moves to the info page, which has no choice of its own.
				showFaviritChannelInfo();
			}
		});

		// задаем событие на нажатие кнопки prev
		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка prev
				normalZoom.setOnClickListener(null);
				cropedZoom.setOnClickListener(null);
				stretchZoom.setOnClickListener(null);
				buttonNext.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				normalZoom = cropedZoom = stretchZoom = null;
				buttonNext = buttonPrev = null;
				showMenuType();
			}
		});
	}

	/**
	 * This page only navigates. Next leads to the save page and Prev leads back to zoom.
	 */
	private void showFaviritChannelInfo() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_favorit, null));
		buttonNext = (Button) activity.findViewById(R.id.favorit_type_next);
		buttonPrev = (Button) activity.findViewById(R.id.favorit_type_prev);
		buttonNext.requestFocus();
		// задаем событие на нажатие кнопки next
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Кнопка next
				buttonNext.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				buttonNext = buttonPrev = null;
				showHideMenu();
			}
		});

		// задаем событие на нажатие кнопки prev
		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка prev
				buttonNext.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				buttonNext = buttonPrev = null;
				showZoomType();
			}
		});
	}

	/**
	 * Final page. Its link uses MovementCheck so a failed link click shows a message instead of
	 * throwing out of the touch handler.
	 */
	private void showHideMenu() {
		content_layout.removeAllViews();
		content_layout.addView(LayoutInflater.from(activity).inflate(
				R.layout.settings_done, null));
		buttonSave = (Button) activity.findViewById(R.id.hidemenuNext);
		buttonPrev = (Button) activity.findViewById(R.id.hidemenuPrev);
		TextView link = ((TextView) activity
				.findViewById(R.id.textViewBranerexLink));
		link.setMovementMethod(new MovementCheck());

		buttonPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка prev
				buttonSave.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				buttonSave = buttonPrev = null;
				showFaviritChannelInfo();
			}
		});

		buttonSave.requestFocus();
		// задаем событие на нажатие кнопки сохранения
		buttonSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Кнопка сохранения
				buttonSave.setOnClickListener(null);
				buttonPrev.setOnClickListener(null);
				buttonSave = buttonPrev = null;
				// Apart from Exit in restart mode, this is the only path that stores the choices.
				// Leaving the wizard any other way saves nothing.
				saveSettings();
			}
		});
	}

	/**
	 * Wraps the normal link handling. If opening the link throws, a long toast is shown and the
	 * touch is still reported as handled (true).
	 */
	private class MovementCheck extends LinkMovementMethod {
		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {
			boolean result = true;
			try {
				result = super.onTouchEvent(widget, buffer, event);
			} catch (Exception ex) {
				Toast.makeText(activity, R.string.couldNotOpenBrawser,
						Toast.LENGTH_LONG).show();
			}
			return result;
		}
	}

	/**
	 * When the object is collected, drops its references to the activity and layout and empties
	 * the callback list.
	 */
	@Override
	protected void finalize() {
		activity = null;
		content_layout = null;
		callBackList.clear();
	}
}
