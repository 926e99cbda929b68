/*
 * Drives a native video engine that renders into a SurfaceView placed inside the activity's video
 * layout, and sizes that view around an on-screen menu. initialize loads the native library,
 * builds the surface and engine and wires touch gestures, and it must run before any other method.
 * playUrl hands the surface to the engine and starts playback. changeVideoViewSize, toggleScrean
 * and setScreanZoomType share screenState, screanZoomType and the last known texture height, and
 * updateSize turns them into surface margins. Tap gestures and playback events are forwarded to
 * the registered listener lists.
 */
package tv.branerex.player.video;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.branerex.R;
import tv.branerex.interfaces.PlayerMessageListener;
import tv.branerex.interfaces.TabListener;

public class HardwareVideoPlayer implements VideoPlayer, GestureDetector.OnGestureListener {
	/**
	 * Set once playUrl has handed the surface to the engine, and cleared by destsroy so that the
	 * next playUrl passes it again.
	 */
	boolean isCreate = false;
	RelativeLayout videoLayout;
	RelativeLayout root_layout;
	String TAG = "HardPlaer";
	private Activity activity;
	/**
	 * Chooses the aspect ratio used by updateSize: 16:9 when true, 4:3 when false.
	 */
	boolean _widescrean = true;
	/**
	 * Last height given to updateSize; zero means no size is known yet, so resizes skip
	 * recomputing the surface margins.
	 */
	float textureWidth = 0;
	float textureHeight = 0;
	SurfaceView mSurfaceView;
	/**
	 * Becomes true only in surfaceCreated, after the surface has been handed to the engine.
	 */
	boolean isReady = false;
	float density = 1;
	int menuOffsetLeft = 0;
	int menuOffsetBottom = 0;
	int screenState = FULL_SIZE;
	int screanZoomType = NORMAL_VIDEO;
	/**
	 * Both values are in dp and are multiplied by density before use; setLayoutType switches them
	 * between 113/250 and 213/550.
	 */
	int bottomMargin = 113;
	int rightMargin = 250;
	static final int type = 1;
	List<TabListener> tabListenerArray;
	List<PlayerMessageListener> playerMessageListenerArray;
	GestureDetector gestureDetector;
	private ProgressBar progresConnect;

	@Override
	public void initialize(Activity activity) {
		this.activity = activity;
		// the native library is stored in the cache dir, named by its version
		SharedPreferences prefs = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// With no stored version the value is 0, so the file name then begins with "0-".
		long actualDllVersion = prefs.getLong("actualDllVersion", 0);
		// The library must be loaded here, before createEngine, setProfile or any other native
		// method below is called.
		System.load(this.activity.getCacheDir() + "/" + actualDllVersion + "-LIB-ICS.so");
		progresConnect = (ProgressBar) activity.findViewById(R.id.progressBarConnect);
		videoLayout = (RelativeLayout) activity.findViewById(R.id.VideoViewLayout);
		root_layout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		isCreate = false;
		isReady = false;
		density = activity.getResources().getDisplayMetrics().density;

		tabListenerArray = new ArrayList<TabListener>();
		playerMessageListenerArray = new ArrayList<PlayerMessageListener>();
		gestureDetector = new GestureDetector(activity, this);

		mSurfaceView = new SurfaceView(this.activity);
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				setSurface(holder.getSurface());
				isReady = true;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}
		});
		videoLayout.addView(mSurfaceView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		// Pinning all four edges lets the equal margins from setMarginWindow inset the surface
		// symmetrically.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		createEngine();
		setProfile("pult");
		addListeners();
	}

	@Override
	public void stop() {
		stopPlay();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progresConnect.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public boolean playUrl(String url,boolean widescrean) {
		// stop posts a runnable that hides the progress bar; it is posted before the show runnable
		// below, so it runs first.
		stop();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progresConnect.setVisibility(View.VISIBLE);
			}
		});
		this._widescrean = widescrean;
		if (!isCreate) {
			isCreate = true;
			setSurface(mSurfaceView.getHolder().getSurface());
		}
		// play blocks the calling thread, and the progress bar stays visible until it returns;
		// listeners hear signalStartChannel only on success, and on the UI thread.
		boolean ret = play(url);
		if (ret) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progresConnect.setVisibility(View.INVISIBLE);
					for (PlayerMessageListener listener : playerMessageListenerArray) {
						listener.signalStartChannel();
					}
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progresConnect.setVisibility(View.INVISIBLE);
				}
			});
		}
		return ret;
	}

	@Override
	public boolean isPlayVideo() {
		return isPlay();

	}

	@Override
	public void destsroy() {
		// The engine is torn down in order: playback stopped, engine thread destroyed, view
		// removed, engine shut down. Because activity is then null, initialize must run again
		// before any method that posts to the UI thread.
		stopPlay();
		isCreate = false;
		destroyBranerexThread();
		videoLayout.removeView(mSurfaceView);
		shutdown();
		tabListenerArray.clear();
		playerMessageListenerArray.clear();
		activity = null;
	}

	@Override
	public void changeVideoViewSize(int type) {
		this.screenState = type;
		// A value other than the three cases is still stored in screenState, but the margins stay
		// unchanged.
		switch (screenState) {
		case FULL_SIZE:
			setFullSize();
			break;
		case MINI_MENU_SIZE:
			setMiniMenuSize();
			break;
		case BIG_MENU_SIZE:
			setBigMenuSize();
			break;
		default:
			break;
		}
	}

	

	private void setBigMenuSize() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		// rightMargin is applied as the left margin; at density 2 this gives a left margin of 500
		// px and a bottom margin of 226 px.
		lp.setMargins((int) (rightMargin * density), 0, 0, (int) (bottomMargin * density));
		if (textureHeight != 0) {
			updateSize(0, (int) textureHeight);
		}
		videoLayout.requestLayout();
	}

	private void setMiniMenuSize() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		lp.setMargins(0, 0, 0, (int) (bottomMargin * density));
		if (textureHeight != 0) {
			updateSize(0, (int) textureHeight);
		}
		videoLayout.requestLayout();
	}

	private void setFullSize() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		if (textureHeight != 0) {
			updateSize(0, (int) textureHeight);
		}

		videoLayout.requestLayout();
	}

	/**
	 * Stores the height and sets equal surface margins that center a frame of that height. With a
	 * 1920x1080 root, full size, 4:3 and height 576, the width is 768 and scale is min(1920/768,
	 * 1080/576) = 1.875, giving a 1440x1080 frame and margins of 240 and 0. The width argument is
	 * not used.
	 */
	private void updateSize(int textureW, int textureH) {
		this.textureHeight = textureH;
		if (screanZoomType == SCALE_VIDEO) {
			// Zero margins stretch the surface over the whole video layout, ignoring the aspect
			// ratio.
			setMarginWindow(0, 0);
		} else {
			if (this.screenState == BIG_MENU_SIZE) {
				this.menuOffsetLeft = (int) (rightMargin * density);
				this.menuOffsetBottom = (int) (bottomMargin * density);
			} else if (this.screenState == MINI_MENU_SIZE) {
				this.menuOffsetLeft = 0;
				this.menuOffsetBottom = (int) (bottomMargin * density);
			} else {
				this.menuOffsetLeft = 0;
				this.menuOffsetBottom = 0;
			}

			
			// Space taken by the menu is removed from the display area, so the frame is fitted
			// only into the visible part.
			float displayW = (root_layout.getWidth() - menuOffsetLeft);
			float displayH = (root_layout.getHeight() - menuOffsetBottom);
			float aspectRatio = 0;
			if (_widescrean)
				aspectRatio = 16f / 9f;
			else
				aspectRatio = 4f / 3f;
			float imageH = textureH;
			float imageW = imageH * aspectRatio;
			//scale image to minimal rect display
			float scale = 1;
			if (screanZoomType == NORMAL_VIDEO){
				if (displayW / imageW < displayH / imageH) {
					scale = displayW / imageW;
				} else {
					scale = displayH / imageH;
				}
			}
			//expand image to crop zoom
			else{
				// Scaling to the full width can make the frame taller than the display; in the
				// example above, crop gives scale 2.5, a height of 1440 and a vertical margin of
				// -180, which pushes the surface past both edges.
				scale = displayW/imageW;
			}
			
			float widthShare = imageW/displayW;
			float heightShare = imageH/displayH;
			widthShare*=scale;
			heightShare*=scale;
			// These equal imageW*scale and imageH*scale; the margins are half the leftover space,
			// truncated to whole pixels.
			float scaledWidth = displayW*widthShare;
			float scaledHeight = displayH*heightShare;
			this.setMarginWindow((int)((displayW-scaledWidth)/2f), (int)((displayH-scaledHeight)/2f));
		}
	}

	void setMarginWindow(int horizontal,int vertical){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
		lp.setMargins(horizontal, vertical, horizontal, vertical);
		videoLayout.updateViewLayout(mSurfaceView, lp);
	}
	/**
	 * Posts the resize to the UI thread, so it can be called from other threads.
	 */
	public void updateTextureSize(final int width, final int height) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSize(width, height);
			}
		});

	}

	public void updateWindow() {
		if (textureHeight != 0.0)
			updateTextureSize((int)textureWidth,(int) textureHeight);
	}

	public native void shutdown();

	public native long getNewID();

	public native void stopPlay();

	public native boolean play(String url);

	public native void destroyBranerexThread();

	public native void createEngine();

	public native void setSurface(Surface surface);

	public native boolean isPlay();

	public native boolean setProfile(String profile);

	@Override
	public void toggleScrean() {
		// Values cycle 1→2→3→1 (CROP, NORMAL, SCALE); the wrap to 0 is mapped back to CROP_VIDEO.
		this.screanZoomType++;
		this.screanZoomType %= 4;
		if (this.screanZoomType == 0)
			this.screanZoomType = CROP_VIDEO;
		updateWindow();
	}

	private void addListeners() {
		
		// Returning true consumes every touch, so the detector gets the whole sequence, including
		// the down event that tap detection depends on.
		videoLayout.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				gestureDetector.onTouchEvent(ev);
				return true;

			}
		});
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {

				// onDoubleTap and onSingleTapConfirmed fire exclusively, so a double tap never
				// also reports a single tab().
				for (TabListener listener : tabListenerArray) {
					listener.doubleTab();
				}
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (TabListener listener : tabListenerArray) {
					listener.tab();
				}
				return false;
			}

		});
	}

	@Override
	public void addTabListener(TabListener listener) {
		tabListenerArray.add(listener);
	}

	@Override
	public void removeTabListener(TabListener listener) {
		tabListenerArray.remove(listener);
	}

	@Override
	public void addPlayerMessageListener(PlayerMessageListener listener) {
		playerMessageListenerArray.add(listener);

	}

	@Override
	public void removePlayerMessageListener(PlayerMessageListener listener) {
		playerMessageListenerArray.remove(listener);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	

	/**
	 * Listeners run on the calling thread; nothing is posted to the UI thread here.
	 */
	public void sourceLost() {
		for (PlayerMessageListener listener : playerMessageListenerArray) {
			listener.sourceLost();
		}

	}

	@Override
	public boolean isReadyToPlay() {
		return this.isReady;
	}

	@Override
	public int getTypePlayer() {
		return type;
	}

	@Override
	public void setScreanZoomType(int zoomType) {
		this.screanZoomType = zoomType;
		updateWindow();
	}

	@Override
	public int getScreanZoomType() {
		return screanZoomType;
	}

	@Override
	public void setLayoutType(int layoutType) {
		// Only the margin values change; the layout is updated at the next changeVideoViewSize or
		// resize.
		if(layoutType == DOUBLE_MENU_SIZE){
			bottomMargin = 213;
			rightMargin = 550;
		}
		else{
			bottomMargin = 113;
			rightMargin = 250;
		}
	}
}
