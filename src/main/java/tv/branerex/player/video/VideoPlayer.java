/*
 * Defines the contract for a video player and the integer codes it uses for screen states, menu
 * layout types and zoom modes. Codes from different groups share values, so each is meaningful
 * only to the method that takes it.
 */
package tv.branerex.player.video;

import android.app.Activity;

import tv.branerex.interfaces.PlayerMessageListener;
import tv.branerex.interfaces.TabListener;

public interface VideoPlayer {
	/**
	 * FULL_SIZE, MINI_MENU_SIZE and BIG_MENU_SIZE go to changeVideoViewSize, DOUBLE_MENU_SIZE to
	 * setLayoutType, and CROP, NORMAL and SCALE to setScreanZoomType.
	 */
	int BIG_MENU_SIZE = 3;
	int MINIMAL_MENU_SIZE = 1;
	int MINI_MENU_SIZE = 2;
	int FULL_SIZE = 1;
	int NORMAL_MENU_SIZE = 2;
	int DOUBLE_MENU_SIZE = 3;
	int CROP_VIDEO = 1;
	int NORMAL_VIDEO = 2;
	int SCALE_VIDEO = 3;

	void initialize(Activity activity);

	void stop();

	boolean playUrl(final String url,final boolean widescrean);

	boolean isPlayVideo();

	void destsroy();

	void changeVideoViewSize(int type);

	void toggleScrean();

	void addTabListener(TabListener listener);

	void removeTabListener(TabListener listener);

	void addPlayerMessageListener(PlayerMessageListener listener);

	void removePlayerMessageListener(PlayerMessageListener listener);

	boolean isReadyToPlay();
	
	void setScreanZoomType(int zoomType);
	
	int getTypePlayer();
	
	int getScreanZoomType();
	
	void setLayoutType(int layoutType);
}
