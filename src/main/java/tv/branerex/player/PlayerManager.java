/*
 * Runs an Android TV player screen: it reads saved preferences, picks a layout, builds a hardware
 * video player and ties it to a channel playlist and a current-channel panel. playChannel starts
 * playback through a CheckChannel task, whose completion callback executes a PlayTask that waits
 * for the player to be ready and then plays the stream URL. Player callbacks drive recovery and
 * reporting: a lost source stops playback and starts a countdown that replays the channel, and a
 * channel start schedules one statistics request 30 seconds later. Handler-posted runnables hide
 * the menu and mini menu, and user actions restart them. initPlayer must run first, and
 * prepareToDestroyPlayer must run before destroyPlayer, because saving settings reads the player
 * that destroyPlayer releases.
 */
package tv.branerex.player;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.branerex.CheckSettings;
import tv.branerex.MessageManager;
import tv.branerex.R;
import tv.branerex.interfaces.MediaPlayerManager;
import tv.branerex.interfaces.PlayerMessageListener;
import tv.branerex.interfaces.TabListener;
import tv.branerex.player.video.HardwareVideoPlayer;
import tv.branerex.player.video.VideoPlayer;
import tv.branerex.playlist.Channel;
import tv.branerex.playlist.PlaylistItemManager;
import tv.branerex.playlist.Stream;

public class PlayerManager implements MediaPlayerManager {
	
	/**
	 * The single player instance, created by createPlayer and released by destroyPlayer; most
	 * methods here use it without a null check.
	 */
	private VideoPlayer videoPlayer;	
	
	private Activity activity;
	private Button startStopButton;
	private TextView sourceLostTimerText;
	private String OS;
	private String userId;	
	/**
	 * Player type codes stored under "s_playertype"; GPU_PLAYER is the default when nothing is
	 * saved.
	 */
	final int CPU_PLAYER = 2;
	final int GPU_PLAYER = 1;
	private int playerType;
	
	/**
	 * Layout codes serve both setContentView and the videoPlayer.changeVideoViewSize calls that
	 * resize the video for each menu state.
	 */
	final int MINIMAL_MENU_SIZE = 1;
	final int NORMAL_MENU_SIZE = 2;
	final int DOUBLE_MENU_SIZE = 3;
	private int layoutType;
	
	private int screen_width;
	private int screen_height;
	/**
	 * Starts as availableProcessors() but becomes 4 on ICE_CREAM_SANDWICH and later; it is passed
	 * on to the playlist and to CheckChannel.
	 */
	private int cpuCore;

	private int screanZoomType;
	private int savedIdChannel;
	private CurrentChannelPanel currentChannelPanel;
	private PlaylistItemManager playlist;
	private Timer timerAutoRestartChannel;
	private Handler timerHideMenu;
	private HideMenuRunable hideMenuRunable;
	private Handler timerHideMiniMenu;
	private HideMiniMenuRunable hideMiniMenuRunable;
	private Timer tChannelStatistics;
	private MessageManager messageManager;
	/**
	 * True after playback was stopped because the current program was forbidden, so the next
	 * allowed check can report a change back to allowed.
	 */
	private boolean isStop_currner_program_forbidden;	
	
	/**
	 * Starts true in loadSettings, matching the DOUBLE_MENU_SIZE video size that createPlayer
	 * sets; while true, showMiniMenu does nothing.
	 */
	private boolean menuVisible;
	
	/**
	 * Results of stopIfProgramForbidden; checkCurrentProgram restarts playback only on
	 * NEW_PROGRAM_NOT_FORBIDDEN.
	 */
	final int PROGRAM_NOT_FORBIDDEN=1;
	final int PROGRAM_FORBIDDEN=2;
	final int NEW_PROGRAM_NOT_FORBIDDEN=3;
	
	/**
	 * Останавливает все активные процессы, показ видео плеера, отсыл статистики пользователя
	 */
	public void prepareToDestroyPlayer(){
		Log.i("BRANEREX","prepareToDestroyPlayer");
		isNeedDestroy = true;
		if (activity!=null) activity.findViewById(R.id.rootLayout).setVisibility(View.INVISIBLE);
		
		// Each timer is cancelled, purged and set to null, so the null checks in playChannel and
		// the stop methods treat it as not running.
		if (timerAutoRestartChannel!=null){
			timerAutoRestartChannel.cancel();
			timerAutoRestartChannel.purge();
			timerAutoRestartChannel = null;
		}				
		
		if (timerHideMenu!=null){
			timerHideMenu.removeCallbacks(hideMenuRunable);
			timerHideMenu = null;
		}
		
		if (timerHideMiniMenu!=null){
			timerHideMiniMenu.removeCallbacks(hideMiniMenuRunable);
			timerHideMiniMenu = null;
		}
		if (tChannelStatistics!=null){
			tChannelStatistics.cancel();
			tChannelStatistics.purge();
			tChannelStatistics = null;
		}
		if (playlist!=null){
			playlist.prepareToDestroy();
		}
		
		// saveSettings reads videoPlayer, so it has to run here, before destroyPlayer sets the
		// player to null.
		stopPlayChannel();		
		saveSettings();		
	}
	
	/**
	 * Уничтожает плеер
	 */
	
	public void destroyPlayer(){
		Log.i("BRANEREX","destroyPlayer");
		
		// Releases the player, message manager, panel and playlist, then drops the activity; no
		// other method of this object should be called after this one.
		if (videoPlayer!=null) {
			videoPlayer.destsroy();
			videoPlayer = null;
		}
	
		
		if (messageManager!=null) {
			messageManager.destroyInstance();
			messageManager = null;
		}
		if (currentChannelPanel!=null){
			currentChannelPanel.destroy();
		}
		currentChannelPanel = null;
		if (playlist!=null){
			playlist.destroy();
		}
		playlist = null;
		activity = null;
	}
	public PlayerManager(){}
	/**
	 * Инициализация плеера.
	 * @param activ главное окно приложения.
	 */
	public void initPlayer(Activity activ){
		// The order follows dependencies: settings supply layoutType before the content view is
		// set, the views exist before the player and panel are built, and the player exists before
		// listeners attach to it.
		this.activity = activ;
		isStop_currner_program_forbidden = false;
		loadSettings(); 
		
		setContentView(layoutType);		
		
		timerHideMenu = new Handler();
		timerHideMiniMenu= new Handler();
		tChannelStatistics = null;
		messageManager =  MessageManager.getInstance(activ);
		
		hideMenuRunable = new HideMenuRunable();
		hideMiniMenuRunable = new HideMiniMenuRunable();
		
		// Stops the screen from sleeping while this activity window is shown.
		this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			
		cpuCore = Runtime.getRuntime().availableProcessors();				
		createPlayer();		
		
		currentChannelPanel = new CurrentChannelPanel(activ,this);
		currentChannelPanel.updateVolume();
		
		playlist = new PlaylistItemManager(this,this.activity, savedIdChannel, userId, OS, cpuCore,layoutType);
		
		addAllListeners();
		
		playlist.loadPlaylist();
						
		// findViewById returns null when the chosen layout lacks a view, so every use of these two
		// views is guarded directly or indirectly.
		startStopButton = (Button)activ.findViewById(R.id.buttonstartstop);
		sourceLostTimerText = (TextView)activ.findViewById(R.id.source_lost_timer_text);
		
		if (startStopButton!=null){
			startStopButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The button toggles playback: it starts the current channel when nothing
					// plays and stops it otherwise.
					if (videoPlayer!=null) {
						if (!videoPlayer.isPlayVideo())	playChannel();
						else stopPlayChannel();
					}
				}		
			 });
		}
	}
	
	/**
	 * Any code other than the three layout constants falls back to the normal layout.
	 */
	void setContentView(int type){
		switch(type){		
		case MINIMAL_MENU_SIZE:
			activity.setContentView(R.layout.activity_branerex_tv_small);
			break;
		case NORMAL_MENU_SIZE:
			activity.setContentView(R.layout.activity_branerex_tv);
			break;
		case DOUBLE_MENU_SIZE:
			activity.setContentView(R.layout.double_activity_branerex_tv);
			break;
		default:
			activity.setContentView(R.layout.activity_branerex_tv);
		}
	}
	
	public void toggleScreanZoom(){
		videoPlayer.toggleScrean();
	}
	
	/**
	 * On first run the defaults apply: saved channel -1, GPU_PLAYER, VideoPlayer.NORMAL_VIDEO zoom
	 * and NORMAL_MENU_SIZE layout.
	 */
	private void loadSettings(){
		OS = "android";
		menuVisible = true;
		// метод загрузки сохраненных настроект
		SharedPreferences settings =  activity.getSharedPreferences("UserInfo", activity.MODE_PRIVATE);
		savedIdChannel = settings.getInt("Oldchannel", -1);
		
		playerType = settings.getInt("s_playertype", GPU_PLAYER);
		screanZoomType = settings.getInt("s_zoomtype", VideoPlayer.NORMAL_VIDEO);
		layoutType =(settings.getInt("s_menutype", NORMAL_MENU_SIZE)); 
		// A user id is generated and committed only when none is stored, so the same id is reused
		// on later runs.
		if (settings.contains("userId")){
			// получаем сохраненый идентификатор пользователя
			userId = settings.getString("userId", "1234567890123456");
		} 
		else{
			// генерируем новый идентификатор пользователя
			userId = getNewUserId();
			// сохраняем идентификатор
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userId", userId);
			editor.commit();
		}
	}
	
	/**
	 * Saves the current channel id, player type and zoom type; the layout type is not written
	 * here. If no channel is current, the previously saved channel id stays.
	 */
	private void saveSettings(){
		// Метод сохранения настроек
		SharedPreferences settings =  activity.getSharedPreferences("UserInfo", activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (playlist!=null)if (playlist.getCurrentChannel()!=null)editor.putInt("Oldchannel", playlist.getCurrentChannel().getId());
		editor.putInt("s_playertype",  videoPlayer.getTypePlayer());
		editor.putInt("s_zoomtype",videoPlayer.getScreanZoomType());
		editor.commit();
	}
	
public boolean isNeedDestroy = false;
	
	/*
	 * Показывает источник потока не доступен
	 */
	private void showSourceLost() {
		// Stops the player, shows the message, resets the button to its start image and begins the
		// auto-restart countdown.
		if (videoPlayer!=null) {
			videoPlayer.stop();
			messageManager.showBigMessage(R.string.Source_lost_text,24,false);			
			if (startStopButton!=null) startStopButton.setBackgroundResource(R.drawable.start);
			startAutoRestartChannel();	
		}	
	}
	
	
	/**
	 * Restart budget: at most three automatic restarts, refilled when more than an hour has passed
	 * since the previous source loss.
	 */
	private final int MAX_SOURCELOST_RESTARTS=3;
	private int countSourceLostRestarts = MAX_SOURCELOST_RESTARTS;	
	private long lastSourceLostTime = 0;
	/**
	 * Запуск таймера авто перезапуска канала
	 */
	private void startAutoRestartChannel() {
		// Example: losses at 0, 1 and 2 minutes use the budget from 3 down to 0, and a fourth loss
		// at 3 minutes shows the text but starts no countdown. A loss 61 minutes after the
		// previous one refills the budget to 3 and uses one. Without the timer text view no
		// countdown starts.
		if (sourceLostTimerText!=null){
			long currrenttime = System.currentTimeMillis();
			if (currrenttime-lastSourceLostTime>60*60*1000){
				countSourceLostRestarts = MAX_SOURCELOST_RESTARTS;			
			}
			
			sourceLostTimerText.setVisibility(View.VISIBLE);
			sourceLostTimerText.setText("");
			if (countSourceLostRestarts>0){
				countSourceLostRestarts--;
				timerAutoRestartChannel = new Timer();			
				// The first tick runs at once and later ticks follow every 1000 ms on the Timer
				// thread.
				timerAutoRestartChannel.schedule(new AutoRestartTimerRunnable(), 0,1000L);
			}
		}	
		// Updated on every loss, so the hour is measured from the most recent loss, not the first
		// one.
		lastSourceLostTime = System.currentTimeMillis();
	}
	
	
	/**
	 * Убирает сообщение об проблемах поткока на тв.
	 */
	public void hidesourceLost(){
		messageManager.hideBigMessage();
	}
	/**
	 * Выкл вкл видео трансляции тв
	 */
	public boolean isPlayVideo(){		
		return videoPlayer.isPlayVideo();
	}
	
	/**
	 * Таймер обратного отчета
	 *
	 */
	private class AutoRestartTimerRunnable extends TimerTask{		
		private int sec = 10;
		/**
		 * Strings are read when the task is built, so activity must not be null at that point.
		 */
		private String reconnect_in = activity.getString(R.string.reconnect_in); 
		private String s = activity.getString(R.string.sec);
		
		@Override
		public void run() {
			// These checks keep ticks that arrive after teardown or while the activity is
			// finishing from touching views or the player.
			if (videoPlayer!=null && activity!=null && !activity.isFinishing()) {				
				if (sec>0) {
					activity.runOnUiThread(new Runnable() {									
							@Override
							public void run() {
								if (activity!=null && !activity.isFinishing()) {
									sourceLostTimerText.setText(new StringBuilder(reconnect_in).append(" ").append(sec).append(" ").append(s).toString());
								}
							}
					});
					sec--;
				}else {
					if (!videoPlayer.isPlayVideo()){
						activity.runOnUiThread(new Runnable() {									
								@Override
								public void run() {
									if (activity!=null && !activity.isFinishing()) {
										playChannel();
									}
								}
						});									
					}
				}
			}
		}
			
	}
	/**
	 * Создает нужный плеер. 
	 */
	private void createPlayer(){
		
		int api = Build.VERSION.SDK_INT;
		
		// On ICE_CREAM_SANDWICH and later the reported core count is replaced by 4, and a hardware
		// player is created here when the saved player type is GPU_PLAYER.
		if (api >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			if (playerType == GPU_PLAYER) videoPlayer = new HardwareVideoPlayer();
			cpuCore = 4;
			// Display.getSize is used on newer APIs and getWidth/getHeight on older ones; the size
			// goes to CheckChannel.
			Display display = activity.getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    this.screen_width = size.x;
		    this.screen_height = size.y;		    
			
		}else {
			this.screen_width = activity.getWindowManager().getDefaultDisplay().getWidth();	
			this.screen_height = activity.getWindowManager().getDefaultDisplay().getHeight();
			
		}
		
		
		// The hardware player is the only one built, so it also serves below ICE_CREAM_SANDWICH
		// and for any other saved player type.
		if (videoPlayer == null) videoPlayer = new HardwareVideoPlayer();
		// The player is initialized before zoom and layout are applied; the DOUBLE_MENU_SIZE view
		// size matches the menu being visible at start.
		videoPlayer.initialize(activity);		
		videoPlayer.setScreanZoomType(screanZoomType);
		videoPlayer.setLayoutType(layoutType);
		videoPlayer.changeVideoViewSize(DOUBLE_MENU_SIZE);
		
	}
	
	/*
	 * Добавляем слушателей для видеоплеера
	 */
	private void addAllListeners(){
		// A single tap toggles the channel menu, and a double tap switches the zoom mode.
		videoPlayer.addTabListener(new TabListener() {
			@Override
			public void tab() {
				toggleMenu();
			}
			@Override
			public void doubleTab() {
				videoPlayer.toggleScrean();
			}
		});
		
		videoPlayer.addPlayerMessageListener(new PlayerMessageListener() {
			@Override
			public void sourceLost() {
				// showSourceLost changes views, so it is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {									
						@Override
						public void run() {
							showSourceLost();
						}
				});
					}
			
			@Override
			public void signalStartChannel() {	
				// Each channel start re-arms the statistics timer, which cancels a report still
				// pending for the previous start.
				startTimer_channelStatistics();
			}	
			
		});	
	}
	
	/**
	 * Генерация нового уникального Id
	 * @return новый id
	 */
	private String getNewUserId()
	{
		// заполняем новый id
		Random rand = new Random();
		// "%016x" gives exactly 16 zero-padded hex digits; a negative long prints as its unsigned
		// value. For example, 255 becomes "00000000000000ff".
		return String.format("%016x", rand.nextLong());
	}	
	
	
	/**
	 * Прерывание загрузки всего остального и остановка плеера
	 */	
	
	private CheckChannel checkChannel;
	/**
	 * Tasks of the current play attempt, kept so stopPlayChannel and playChannel can cancel them.
	 */
	private PlayTask playTask;
	/**
	 * Cancels the pending statistics report, stops the player and resets the button. cancel(true)
	 * interrupts a running task, and the null assignments make the next playChannel create fresh
	 * tasks.
	 */
	private void stopPlayChannel(){		
		stopTimer_channelStatistics();
		
		videoPlayer.stop();
		
		if (startStopButton!=null) startStopButton.setBackgroundResource(R.drawable.start);
		if (playTask!=null) {
			playTask.cancel(true);
			playTask = null;
		}
		if (checkChannel!=null) {
			
			checkChannel.cancel(true);			
			checkChannel = null;
		}
	}	

	/** запуск таймера отправки статистики по каналу*/
	private void startTimer_channelStatistics(){		
		if (playlist!=null){
			if (playlist.getCurrentChannel()!=null) {
				stopTimer_channelStatistics();
				// Builds a GET URL from the current channel id, its default stream id, the user
				// id, OS and a fixed profile; the default stream must not be null here.
				String getURL = String.format("http://www.tvstats.example/report?channel=%d&stream=%d&user=%s&os=%s&profile=%s", 
						playlist.getCurrentChannel().getId(),
						playlist.getCurrentChannel().getDefaultStream().getId(),
						userId, 
						OS,
						"pult");
				// The timer is always null after the stop call above, so each start gets a new
				// Timer.
				if (tChannelStatistics==null){
					tChannelStatistics = new Timer();
				}			
				// One report fires 30 seconds after the start; a stop or restart within those 30
				// seconds cancels it, so short views send nothing.
				tChannelStatistics.schedule(new SendStatisticsTask(getURL), 30*1000);			
		}
		}
	}
	
	/** останавливаем таймер отправки статистики по каналу*/
	private void stopTimer_channelStatistics(){
		if (tChannelStatistics!=null){
			tChannelStatistics.cancel();
			tChannelStatistics.purge();			
			tChannelStatistics = null;			
		}		
	}
	
	/**
	 * Sends one GET and ignores the response; errors are only printed, and the connection manager
	 * is shut down in every case.
	 */
	private class SendStatisticsTask extends TimerTask{
		private String url;
		private SendStatisticsTask(String url){
			super();
			this.url = url;
		}

		@Override
		public void run() {			
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			
			try{
				client.execute(get);				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {			
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
		}		
	}
	
	/**
	 * Остановка пока не доступного канала
	 */
	private int stopIfProgramForbidden(Channel ch){
		int result = PROGRAM_NOT_FORBIDDEN;
		if (ch!=null && ch.isCurrentProgramForbidden()) {			
			stopPlayChannel();
			messageManager.showBigMessage(R.string.forbidden_program,22,false);				
			isStop_currner_program_forbidden = true;
			result= PROGRAM_FORBIDDEN;
		}
		else {
			if (isStop_currner_program_forbidden) {
				isStop_currner_program_forbidden = false;
				result = NEW_PROGRAM_NOT_FORBIDDEN;
			}
		}
		return  result;
	}
	
	
	/**
	 * при запущенном таймере выключает его
	 */
	private void stopMenuHideTimer(){
		if (timerHideMenu!=null) timerHideMenu.removeCallbacks(hideMenuRunable);		
	}
	/**
	 * запускаем скрываем главного меню если таймер работает, перезапускает его
	 */
	private void startMenuHideTimer(){		
		stopMenuHideTimer();
		stopMiniMenuHideTimer();
		if (timerHideMenu!=null) timerHideMenu.postDelayed(hideMenuRunable, 15*1000);
	}
	
	/**
	 * при запущенном таймере выключает его
	 */
	private void stopMiniMenuHideTimer(){
		if (timerHideMiniMenu!=null) timerHideMiniMenu.removeCallbacks(hideMiniMenuRunable);
	}
	
	/**
	 * запускаем скрываем mini menu меню если таймер работает, перезапускает его
	 */
	private void startMiniMenuHideTimer(){
		// The mini menu hides itself 5 seconds after its last start.
		stopMiniMenuHideTimer();
		if (timerHideMiniMenu!=null) timerHideMiniMenu.postDelayed(hideMiniMenuRunable, 5*1000);
	}
	
	/**
	 * тред для скрытия минии меню
	 */
	private class HideMiniMenuRunable implements Runnable{
		@Override
		public void run() {
			showMiniMenu(false);			
		}		
	}
	
	/**
	 * тург для скрытия меню
	 */
	private class HideMenuRunable implements Runnable{
		@Override
		public void run() {
			showMenu(false);			
		}		
	}
	
	/**
	 * When hidden, the video shrinks to the minimal size, and on ICE_CREAM_SANDWICH and later the
	 * navigation and status bars are hidden again.
	 */
	public  void showMiniMenu(boolean show){
		if (currentChannelPanel!=null && playlist!=null && videoPlayer!=null){
			// запрещаем активацию mini menu если список каналов видим
			if  (isMenuVisible()) return;
			
			if (show) {
				videoPlayer.changeVideoViewSize(NORMAL_MENU_SIZE);				
				currentChannelPanel.showPanel();
				startMiniMenuHideTimer();
			}
			else{
				stopMiniMenuHideTimer();					
				videoPlayer.changeVideoViewSize(MINIMAL_MENU_SIZE);
				currentChannelPanel.hidePanel();					
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {		            
		            View decorView = activity.getWindow().getDecorView();		               		               		               
		            if (decorView!=null)  {
		            	int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN; 		            	
		            	decorView.setSystemUiVisibility(uiOptions);
		            }
		        } 		
			}
		}
	}
	
	/**
	 * Показыет меню и скрывает его через N секунд
	 */
	public void showMenu(boolean show){
		// Showing opens the panel and playlist with the video at the double-menu size and starts
		// the 15 second hide timer; hiding reverses this and hides the system bars.
		if (currentChannelPanel!=null && playlist!=null && videoPlayer!=null) {
			menuVisible = show;
			if (show) {
				videoPlayer.changeVideoViewSize(DOUBLE_MENU_SIZE);					
				currentChannelPanel.showPanel();
				playlist.showPlaylist();
				startMenuHideTimer();
			}else {
				stopMenuHideTimer();					
				videoPlayer.changeVideoViewSize(MINIMAL_MENU_SIZE);
				currentChannelPanel.hidePanel();
				playlist.hidePlaylist();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {		            
		            View decorView = activity.getWindow().getDecorView();		               		               		               
		            if (decorView!=null)  {
		            	int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;		            	
		            	decorView.setSystemUiVisibility(uiOptions);
		            }
		        }  				
			}		
		}
	}
	public boolean isMenuVisible(){
		return menuVisible;
	}
	
	public void toggleMenu() {
		if (menuVisible) showMenu(false);
		else showMenu(true);
	}
/** Влево по списку.*/ 
	public void upFocusChannel(){
		// Each navigation step restarts the hide timer, so the menu stays open while the user
		// moves through it.
		playlist.focusPrevChannel();
		startMenuHideTimer();
	}
/** Вправо по списку.*/
	public void downFocusChannel(){		
		playlist.focusNextChannel();
		startMenuHideTimer();
	}
	/** Влево по списку.*/ 
	public void listUpFocusChannel(){
		playlist.listFocusUp();
		startMenuHideTimer();
	}
/** Вправо по списку.*/
	public void listDownFocusChannel(){		
		playlist.listFocusDown();
		startMenuHideTimer();
	}
	
	public void playNextOrPreviousChannelWithStars(int shift ){
		// The playlist picks the channel from shift; clicking it starts playback through the
		// channel's own click handling.
		Channel ch = playlist.getNextOrPreviousChannelWithStars(shift);
		if (ch!=null) ch.click();
	}

/** Убрать/вернуть Звук. 
 * @return */
	public boolean toggleMute(){
		// Volume actions also keep the menu open by restarting its hide timer.
		startMenuHideTimer();
		return currentChannelPanel.toggleMute();
	}

 /** Убавить Громкость. 
  * @return */
	public boolean downVolume(){
		startMenuHideTimer();
		return currentChannelPanel.downVolume();
	}
	
 /** Добавить Громкость. 
  * @return */
	public boolean upVolume(){
		startMenuHideTimer();
		return currentChannelPanel.upVolume();
	}
	 
	 
	 /**
	  * Returns false when no channel has focus, otherwise toggles the star of the focused channel.
	  */
	 public boolean clickStarFocusChannel(){
		 Channel ch = playlist.getFocusedChannel();
		 boolean clicked = false;
		 if (ch!=null) {
			 ch.clickStar();
			 clicked = true;
		 }
		 return clicked;
	 }
	 
	 public boolean playFocusChannel(){
		 Channel ch = playlist.getFocusedChannel();
		 boolean clicked = false;
		 // Clicks unless the focused channel is already current and playing: current and stopped
		 // clicks, another channel clicks, current and playing returns false.
		 if (ch!=null && (ch.isCurrent() && ! videoPlayer.isPlayVideo() || !ch.isCurrent()) ) {			 
			 ch.click();
			 clicked = true;
		 }
		 return clicked;
	 }
	 
	 /** Прокрутка программыв Текущем канале*/
	public void scrollTVProg(int dy){
		 currentChannelPanel.scrollTVProg( dy);			
	}

	
	/**
	 * Проигрывает канал с порядковым номером index. 
	 * @param index номер канала
	 */
	public void playChannelIndex(int index) {
		playlist.playChannelIndex(index);		
	}
	 
	/**
	 * The boolean result is not used, since onPostExecute does nothing.
	 */
	private class PlayTask extends AsyncTask<Object, Object, Boolean> {		
		 String url;
		 boolean wide;
		 public PlayTask(String url, boolean wide) {
			 this.url = url;
			 this.wide = wide;
		 }
		 
		 
		 @Override
		 protected void onPostExecute(Boolean flag) {}
		 
		 @Override
		 protected void onProgressUpdate(Object... values) {
			 // The player was not ready in time: stopped here, on the UI thread, since stopping
			 // changes the start/stop button.
			 stopPlayChannel();
		 }
		 
		 @Override
		 protected Boolean doInBackground(Object... params) {
				boolean isReady=false;
				// Polls readiness up to 10 times, 100 ms apart, so it waits about one second
				// before giving up.
				for (int i=0; i<10; i++){
					if (videoPlayer.isReadyToPlay()) {
						isReady = true;
						break;
					}
					// A cancel(true) from stopPlayChannel either ends the loop here or interrupts
					// the sleep, and both paths return false.
					if (isCancelled()) return false;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e("play","Error wayt  ready player to play");
						return false;
					}
				}	
				Boolean played=false;
				if (isReady) {					
					// playUrl runs on the background thread of this task.
					played=videoPlayer.playUrl(url, wide);
				}
				else {
					publishProgress();
				};	
				return  played;
		 }
	}
	
	/**
	 * Запуск плеера если он приготовлен.
	 */
	@Override
	public void playChannel() {				
		messageManager.hideAllMessages();	
		startMenuHideTimer();
		// A countdown only exists when sourceLostTimerText was found, so hiding it here needs no
		// null check.
		if (timerAutoRestartChannel!=null){
			timerAutoRestartChannel.cancel();
			timerAutoRestartChannel.purge();
			timerAutoRestartChannel = null;
			sourceLostTimerText.setVisibility(View.INVISIBLE);
		}		
		// Stops any current playback first, which also cancels earlier tasks and the statistics
		// timer.
		if (videoPlayer.isPlayVideo()) stopPlayChannel();
		Channel newcurentChanel = playlist.getCurrentChannel();
		if (newcurentChanel!=null) {		
			newcurentChanel.refreshDefaultStream();
			currentChannelPanel.changeCurrentChannel(newcurentChanel);
			if (stopIfProgramForbidden(newcurentChanel)!= PROGRAM_FORBIDDEN ){
				if (newcurentChanel.getDefaultStream()!=null) {
					// Earlier tasks are cancelled without interrupting them. The new PlayTask is
					// executed only from the CheckChannel callback, so playback starts only after
					// that check reports done.
					if (playTask!=null)playTask.cancel(false);
					playTask = new PlayTask(newcurentChanel.getDefaultStream().getUrl(), newcurentChanel.getWide());
					if (startStopButton!=null) startStopButton.setBackgroundResource(R.drawable.stop);
					if (checkChannel!=null) checkChannel.cancel(false);
					checkChannel = new CheckChannel(activity,playlist, userId, OS, cpuCore, screen_width, screen_height,
							new CheckChannel.CheckChannelListener() {		
						@Override
						public void CheckChannelDone() {	
							playTask.execute();
							
						}
					}
					);
					checkChannel.execute();
					// This has no effect while the full menu is visible.
					showMiniMenu(true);
				}
			}			
		}
	}	
	
	@Override
	public void rePlayChannel() {
		// Used to resume only when nothing is playing; an active stream is left alone.
		if (!videoPlayer.isPlayVideo()) playChannel();
	}
	
	
	public void toogleChannelStream(){
		Channel ch = playlist.getCurrentChannel();
		if (ch!=null) 
		{
			if (ch.getStreams()!=null && ch.getStreams().size()>1){
				int streamCount= ch.getStreams().size();
				int currnetStreamIndex = ch.getDefaultStreamIndex();
				// The index wraps around: with 3 streams, index 2 moves to 0. Channels with one
				// stream are left unchanged.
				currnetStreamIndex = (currnetStreamIndex+1)%streamCount;	
				Log.e("","Nex index "+currnetStreamIndex);
				userClickStream(ch.getStreams().get(currnetStreamIndex));
			}
		}
	}
	
	@Override
	public void userClickStream(Stream stream) {
		
		// Requires a current channel. Playback stops before the default stream changes, then
		// restarts on the new stream.
		stopPlayChannel();
		playlist.getCurrentChannel().setDefaultStream( stream );
		SharedPreferences settings =  activity.getSharedPreferences("UserInfo",  activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();		
		// Stores a speed class from the bitrate: 750 or more gives SPEED_1000, so 800 maps to
		// SPEED_1000 and 700 to SPEED_500.
		editor.putInt("s_speedtype", (playlist.getCurrentChannel().getDefaultStream().getBitrate()>=750)?CheckSettings.SPEED_1000:CheckSettings.SPEED_500 );
		editor.commit();
		playChannel();
	}

	@Override
	public void updateProgressProgramPanel() {
		currentChannelPanel.updateProgress();		
	}

	@Override
	public void checkCurrentProgram() {
		// Restarts playback only when a program changes from forbidden to allowed; a program that
		// becomes forbidden is stopped inside stopIfProgramForbidden.
		if (stopIfProgramForbidden(playlist.getCurrentChannel())==NEW_PROGRAM_NOT_FORBIDDEN) playChannel();
	}

	@Override
	public void clearProgramPanel() {
		currentChannelPanel.clear();
	}

	@Override
	public void updateChannelInfo(Channel ch) {
		currentChannelPanel.changeCurrentChannel(ch);		
	}

	@Override
	public void restartHideMenuTimer() {
		startMenuHideTimer();		
	}

}
