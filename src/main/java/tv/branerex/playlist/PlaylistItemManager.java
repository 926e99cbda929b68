/*
 * Keeps a TV channel list in a ListView in step with a playlist fetched from a server, and tracks
 * which channel plays and which has focus. The constructor wires the views and adapter and starts
 * a 10-second timer that refreshes each channel's progress. loadPlaylist runs GetPlayerData, which
 * downloads and parses the playlist off the UI thread, then on the UI thread merges the channels,
 * rebuilds the starred and unstarred lists, and schedules the next load. Display order is star
 * followed by noStar, and every focus and selection index counts through them in that order.
 * prepareToDestroy must come before destroy, because running timers call through activity, which
 * destroy clears.
 */
package tv.branerex.playlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

import tv.branerex.R;
import tv.branerex.interfaces.ChannelManager;
import tv.branerex.interfaces.MediaPlayerManager;
import tv.branerex.xml.XmlParserPlaylist;

public class PlaylistItemManager implements ChannelManager  {
	/**
	 * The constructor maps DOUBLE_MENU_SIZE to iconSize 2 and anything else to 1. Since 2 equals
	 * NORMAL_MENU_SIZE, AsyncLoadImage takes its larger-icon branch only for the double menu.
	 */
	final int MINIMAL_MENU_SIZE = 1;
	final int NORMAL_MENU_SIZE = 2;
	final int DOUBLE_MENU_SIZE = 3;
	private Activity							activity;	
	
	private ProgressBar					progresBarPlaylist;
	private RelativeLayout			progresBarPlaylistLayout;
	private ImageView						playlistShadow;
	private String							OS;
	private int									cpu_cores;
	private int									firstChannel;
	private MediaPlayerManager			playerManager;
	private PlaylistAdapter				adapter;
	/**
	 * noStar keeps the fullChannelsList order of unstarred channels, while star keeps the order in
	 * which channels were starred. The adapter reads both lists, so each change here is followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<Channel>		noStar;
	private ArrayList<Channel>		star;
	private Channel							currentChannel = null;																																							// Select current channel
	private Channel							focusedChannel = null;																																							// Focus current channel
	private ArrayList<Channel>		fullChannelsList;
	private Html.ImageGetter			imageGetter;
	private int										iconSize;
	private XmlParserPlaylist			xmlParser;
	private Timer									progressTimer = null;
	private Timer									playlistTimer = null;
	/**
	 * This is the offset from the last parsed playlist, passed to every channel's updateProgress.
	 */
	private Long												shift = 0l;


	/**
	 * This flag blocks a second GetPlayerData while one is running. onPostExecute clears it on
	 * both success and failure.
	 */
	private boolean								isStartLoad = false;
	/**
	 * Once set, results of a load still in flight are dropped in onPostExecute.
	 */
	private boolean								startDestroy = false;
		
	private ListView							channelsList;
	
	public PlaylistItemManager(MediaPlayerManager manager, Activity activity, int firstChannel, String userId, String os, int cpuCore, int typeMenu) {
		
		int channelView = 0;
		
		this.activity = activity;
		
		progresBarPlaylist = (ProgressBar)this.activity.findViewById(R.id.progressBarPlaylist);
		progresBarPlaylistLayout = (RelativeLayout)this.activity.findViewById(R.id.loaderL);
		playlistShadow = (ImageView)this.activity.findViewById(R.id.channelsShadow);
		
		// The row layout and icon size are fixed here for the manager's lifetime. The same
		// iconSize goes into the playlist query and the icon URLs.
		if (typeMenu == DOUBLE_MENU_SIZE) {			
			this.iconSize = 2;
			channelView = R.layout.double_channel;	
		} else {
			this.iconSize = 1;			
			channelView = R.layout.channel;
		}
		
		this.OS = os;
		// This returns the "blocked" drawable for any image source. Bounds set to the intrinsic
		// size let Html lay the image out inline.
		this.imageGetter = new Html.ImageGetter () {
			@Override
			public Drawable getDrawable (String source) {
				Drawable d = activity.getResources().getDrawable(R.drawable.blocked);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};		
		this.cpu_cores = cpuCore;		
		this.firstChannel = firstChannel;		
		channelsList = (ListView) this.activity.findViewById(R.id.channelsList);		
		star = new ArrayList<Channel>();
		noStar = new ArrayList<Channel>();
		fullChannelsList = new ArrayList<Channel>();
		playerManager = manager;
		xmlParser = new XmlParserPlaylist();
		// The adapter is handed the same star and noStar lists that this class mutates later.
		adapter = new PlaylistAdapter(this.activity.getApplicationContext(), star, noStar, channelView);		
		channelsList.setAdapter(adapter);
		// The first tick runs at once, then one runs every 10 s until prepareToDestroy.
		startProgressUpdateTimer();
		channelsList.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {								
				// Any scroll state change restarts the menu's auto-hide countdown, so the menu
				// stays open while the user scrolls.
				if (playerManager != null) {
					playerManager.restartHideMenuTimer();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * This stops both timers and flags the object, so a pending GetPlayerData result is ignored.
	 */
	public void prepareToDestroy() {
		startDestroy = true;
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}
	}
	
	/**
	 * Each channel is destroyed before the lists are cleared. Nulling playerManager also makes
	 * later progress ticks do nothing.
	 */
	public void destroy() {
		star.clear();
		noStar.clear();
		for (int i = 0; i < fullChannelsList.size(); i++) {
			fullChannelsList.get(i).destroy();
		}
		fullChannelsList.clear();
		
		activity = null;
		imageGetter = null;
		playerManager = null;
	}
	
	/**
	 * A call while a load is running is dropped rather than queued.
	 */
	public void loadPlaylist() {
		if (isStartLoad == false) {
			isStartLoad = true;
			new GetPlayerData().execute();
		}
	}
	
	public void hidePlaylist() {
		clearFocus();
		progresBarPlaylistLayout.setVisibility(View.INVISIBLE);
		channelsList.setVisibility(View.INVISIBLE);
		playlistShadow.setVisibility(View.INVISIBLE);
	}

	/**
	 * This scrolls so the current channel sits inside the visible range with a one-row margin. If
	 * rows 10..20 are visible, start=11 and last=19. For index 5, the selection becomes 4. For
	 * index 25, it becomes 25-(19-11)=17. A null current channel gives index -1 and scrolls to the
	 * top. The work is posted so it runs after any pending layout.
	 */
	private void setFocusToCurrentChannel() {
		final int currentChannelIndex = getChannelIndex(currentChannel);
		final int start = channelsList.getFirstVisiblePosition() + 1;
		final int last = channelsList.getLastVisiblePosition() - 1;		
		
		if (currentChannelIndex < start) {
			channelsList.post(new Runnable() {
				@Override
				public void run() {
					if (currentChannelIndex <= 0) {
						channelsList.setSelection(0);
					} else {
						channelsList.setSelection(currentChannelIndex - 1);
					}
					
				}
			});			
		} else if (currentChannelIndex >= last) {
			channelsList.post(new Runnable() {
				
				@Override
				public void run() {
					// last is negative when no rows are laid out yet, since getLastVisiblePosition
					// gives -1. In that case, the code falls back to one row above the channel.
					if (last < 0) {
						if (currentChannelIndex <= 0) {
							channelsList.setSelection(0);
						} else {
							channelsList.setSelection(currentChannelIndex - 1);
						}						
					} else {
						channelsList.setSelection(currentChannelIndex - (last - start));
					}
				}
			});				
		}		
	}
	
	public void showPlaylist() {		
		setFocusToCurrentChannel();
		progresBarPlaylistLayout.setVisibility(View.VISIBLE);
		channelsList.setVisibility(View.VISIBLE);
		playlistShadow.setVisibility(View.VISIBLE);		
		adapter.notifyDataSetChanged();
	}
	
	public Channel getCurrentChannel() {
		return currentChannel;
	}

	public Channel getNextOrPreviousChannelWithStars(int shift) {
		return getNextOrPreviousChannelWithStars(currentChannel, shift);
	}
	
	/**
	 * This steps circularly through star followed by noStar. With 2 starred and 3 unstarred
	 * channels, noStar[2] has index 4, and shift +1 gives (4+1+5)%5=0, which is star[0]. Adding
	 * the total keeps a step of -1 from index 0 non-negative: (0-1+5)%5=4. It returns null when
	 * the channel is in neither list or in both.
	 */
	private Channel getNextOrPreviousChannelWithStars(Channel ch, int shift) {
		int currentStarIndex = star.indexOf(ch);
		int currentNoStarIndex = noStar.indexOf(ch);
		int starSize = star.size();
		int noStarSize = noStar.size();
		int currentIndex;
		
		if (currentStarIndex < 0 && currentNoStarIndex >= 0) {
			currentIndex = starSize + currentNoStarIndex;			
		} else if (currentStarIndex >= 0 && currentNoStarIndex < 0) {
			currentIndex = currentStarIndex;
		} else { 
			return null;
		}				
		
		currentIndex = (currentIndex + shift + starSize + noStarSize) % (starSize + noStarSize); 
		
		if (currentIndex < starSize) {
			return star.get(currentIndex);
		} else {
			return noStar.get(currentIndex - starSize);		
		}		
	}

	/**
	 * This returns null, not an empty array, when no stars are stored.
	 */
	private String[] getAllIdSavedStarChannel() {
		String IdStars;
		String ListIdStars[] = null;
		SharedPreferences settings = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		IdStars = settings.getString("StarList", "");
		if (!IdStars.equals("")) {
			ListIdStars = IdStars.split(",");
		}
		return ListIdStars;
	}

	/**
	 * The ids are written as "id1,id2,id3": every id but the last gets a trailing comma. An empty
	 * list removes the key instead of storing an empty string.
	 */
	private void saveIdAllStarChannel(ArrayList<Channel> list) {		
		String idList = "";
		int i = 0;
		
		SharedPreferences settings = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = settings.edit();
	  
	  if (list.size() != 0) {	  	
		  for (i = 0; i < list.size() - 1; i++) {
		  	idList = idList.concat(String.format("%d,", list.get(i).getId()));
		  }
		 	idList = idList.concat(String.format("%d", list.get(i).getId()));
	  
	  	editor.putString("StarList", idList);
	  	editor.commit();
	  } else {
		  editor.remove("StarList");
		  editor.commit();
	  }
	}
	
	/**
	 * index is the 1-based number shown to the user, as assigned in updatePlaylist. Values of 0 or
	 * above the channel count are ignored.
	 */
	public void playChannelIndex(int index) {
		if (index > 0 && index <= fullChannelsList.size()) {
			Channel ch = getChannel(index - 1);
			if (ch != null) {
				ch.click();			
				setFocusToCurrentChannel();
			}
		}		
	}
	
	/**
	 * Dropping focus switches the info panel back to the playing channel.
	 */
	public void clearFocus() {
		if (focusedChannel != null) {		
			focusedChannel.setFocused(false);
			focusedChannel = null;
			playerManager.updateChannelInfo(currentChannel);
		}
	}
	
	public void focusNextChannel() {
		focusChannel(1);
	}
	
	public void focusPrevChannel() {
		focusChannel(-1);
	}
	
	/**
	 * The first move starts from the current channel, and later moves start from the focused one.
	 * After updating the info panel, the list scrolls: focus at or above the first visible row
	 * pulls the list back one page, and focus at or below the last visible row makes that channel
	 * the top row.
	 */
	private void focusChannel(int direction) {
		if (focusedChannel == null) {
			Channel ch = getNextOrPreviousChannelWithStars(currentChannel, direction);
			if (ch == null) {
				return;
			}
			ch.setFocused(true);
			focusedChannel = ch;
		} else {
			Channel ch = getNextOrPreviousChannelWithStars(focusedChannel, direction);
			if (ch == null) {
				return;
			}
			focusedChannel.setFocused(false);
			ch.setFocused(true);
			focusedChannel = ch;						
		}
		
		playerManager.updateChannelInfo(focusedChannel);
		
		int focusChannel_index = getChannelIndex(focusedChannel);
		int start = channelsList.getFirstVisiblePosition();
		int last = channelsList.getLastVisiblePosition();
		int offset = last - start;
		if (focusChannel_index <= start) {
			if ((focusChannel_index - offset) < 0) {
				channelsList.setSelection(0);
			} else {
				channelsList.setSelection(focusChannel_index - offset);
			}								
		}
		if (focusChannel_index >= last) {
			channelsList.setSelection(focusChannel_index);
		}
	}
	
	/**
	 * offset is minus the number of visible rows less one. Rows 10..17 visible give -7, so focus
	 * moves up one page. listFocusDown negates it to move down.
	 */
	public void listFocusUp() {
		int firstVisibleElement = channelsList.getFirstVisiblePosition();
		int lastVisibleElement = channelsList.getLastVisiblePosition();
		int offset = (firstVisibleElement - lastVisibleElement);
		focusChannel(offset);
	}
	
	public void listFocusDown() {
		int firstVisibleElement = channelsList.getFirstVisiblePosition();
		int lastVisibleElement = channelsList.getLastVisiblePosition();
		int offset = (firstVisibleElement - lastVisibleElement);
		focusChannel(-offset);
	}
	
	public Channel getFocusedChannel() {
		return focusedChannel;
	}
	
	/**
	 * This gives the position in display order, with starred channels first. For an unstarred
	 * channel, star.size() is added. A null channel gives -1.
	 */
	private int getChannelIndex(Channel ch) {
		return (ch == null)? -1 : (ch.isPreffered() ? star.indexOf(ch) : noStar.indexOf(ch) + star.size());
	}
	
	/**
	 * This is a linear search by id and returns the first match, or null.
	 */
	public Channel getChannelById(int id) {
		int i;
		for (i = 0; i < fullChannelsList.size(); i++) {
			if (fullChannelsList.get(i).getId() == id) {
				return fullChannelsList.get(i);
			}
		}
		return null;
	}
	
	public void removeChannelFromId(int id) {
		Channel ch = getChannelById(id);
		// Removing the playing channel clears the program panel and leaves no current channel.
		if (ch.isCurrent()) {
			playerManager.clearProgramPanel();		
			currentChannel = null;
		}
		if (ch.isPreffered()) {
			star.remove(ch);
		} else {
			noStar.remove(ch);
		}
		fullChannelsList.remove(ch);

		adapter.notifyDataSetChanged();				
	}
	
	/**
	 * Ticks come on a Timer thread, so the work is moved to the UI thread, which the adapter and
	 * views need.
	 */
	private void startProgressUpdateTimer() {		
		if (progressTimer != null) {			
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;			
		}
		progressTimer = new Timer();
		progressTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {						
						updateChannelsProgres();									
					}
				});
			}
		}, 0, 10000);		
	}	
	
	/**
	 * This is a one-shot load after time ms and replaces any load already scheduled.
	 */
	private void startTimerLoadPlaylist(int time) {
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}
		
		playlistTimer = new Timer();
		playlistTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadPlaylist();
					}
				});
			}
		}, time);
	}
	
	private void stopPlaylistUpdateTimer() {
		if (playlistTimer != null) {
			playlistTimer.cancel();
			playlistTimer.purge();
			playlistTimer = null;
		}
	}
	
	/**
	 * This copies fresh data into the existing object instead of replacing it. That keeps
	 * references in star, noStar, currentChannel and focusedChannel valid, and keeps the star
	 * state.
	 */
	private void updateChannel (Channel newCh, Channel oldCh) {
		oldCh.setImageId(newCh.getImageId());
		oldCh.removeAllProg();
		oldCh.removeAllStreams();
		oldCh.addStreams(newCh.getStreams());
		oldCh.addPrograms(newCh.getPrograms());
		oldCh.setChannelNumber(newCh.getChannelNumber());
		if (oldCh.isCurrent()) {
			playerManager.updateChannelInfo(oldCh);
		}
	}
	
	/**
	 * noStar is rebuilt from scratch in fullChannelsList order, which puts an unstarred channel
	 * back in its original place.
	 */
	private void updateNoStarList() {
		noStar.clear();
		for (int i = 0; i < fullChannelsList.size(); i++) {
			if (!fullChannelsList.get(i).isPreffered()) {
				noStar.add(fullChannelsList.get(i));
			}
		}
	}
	
	/**
	 * This merges by id. A known channel is refreshed in place, while a new one is registered,
	 * given an icon download, and inserted at its server position or appended. Channels absent
	 * from newChannels stay in fullChannelsList.
	 */
	private void updatePlaylist(ArrayList<Channel> newChannels) {
		int update = 0, done = 0;
		if (activity != null) {
			for (int i = 0; i < newChannels.size(); i++) {
				// Numbers follow the server order, starting at "1".
				newChannels.get(i).setChannelNumber(new StringBuilder().append(i + 1).toString());			
				for (int m = 0; m < fullChannelsList.size(); m++) {
					if (newChannels.get(i).getId() == fullChannelsList.get(m).getId()) {
						updateChannel(newChannels.get(i), fullChannelsList.get(m));
						done = 1;
						break;
					}
				}
				if (done == 1) {
					done = 0;
				} else {
					update = 1;
					newChannels.get(i).setManager(this);
					newChannels.get(i).setImageGetter(imageGetter);
					new AsyncLoadImage(newChannels.get(i), activity.getApplicationContext()).execute();				
					if (i < fullChannelsList.size()) {
						fullChannelsList.add(i, newChannels.get(i));
					} else {
						fullChannelsList.add(newChannels.get(i));
					}
				}
			}
			// Stars are reapplied and noStar rebuilt only when a channel was added. A refresh with
			// only known ids leaves both lists as they are.
			if (update == 1) {
				// the channels starred before (saveIdAllStarChannel) are starred again
				String[] starIds = getAllIdSavedStarChannel();
				for (int s = 0; starIds != null && s < starIds.length; s++) {
					// Stored ids are parsed back to ints. Channels already starred are skipped, so
					// none is added to star twice.
					Channel ch = getChannelById(Integer.parseInt(starIds[s]));
					if (ch != null && !ch.isPreffered()) {
						ch.setPreffered(true);
						star.add(ch);
					}
				}
				updateNoStarList();
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private void updateChannelsProgres() {
		// After destroy, playerManager is null, so ticks still queued do nothing. The adapter is
		// refreshed only while the list is visible.
		if (playerManager != null) {	
			for (int i = 0; i < fullChannelsList.size(); i++) {			
				fullChannelsList.get(i).updateProgress(shift);
			}
			playerManager.updateProgressProgramPanel();
			if (channelsList.getVisibility() == View.VISIBLE) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * position is in display order, so indexes below star.size() are starred channels. It returns
	 * null past the channel count.
	 */
	private Channel getChannel(int position) {
		if (position < star.size()) {
			return star.get(position);
		} else if (position < fullChannelsList.size()) {
			return noStar.get(position - star.size());
		}		
		return null;
	}
			
	private void showAlertMessage(String msg) {
		// A null or empty message shows no dialog.
		if (msg != null && !msg.equals("")) {
			AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
			alertDialog.setTitle("Alert");
			alertDialog.setMessage(msg);
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			alertDialog.show();
		}		
	}

	@Override
	public void clickChannel(Channel channel) {
		// A click on the channel already playing replays it. Any other channel moves the current
		// flag, starts playback, and drops focus.
		if ((currentChannel != null) && (currentChannel.getId() == channel.getId())) {
			playerManager.rePlayChannel();
		} else {
			if (currentChannel != null) {
				currentChannel.setCurrent(false);
			}
			currentChannel = channel;
			channel.setCurrent(true);
			
			playerManager.playChannel();	
			
			clearFocus();
		}
	}

	@Override
	public void clickStar(Channel channel) {			
		// Unstarring rebuilds noStar so the channel returns to its original place, while starring
		// appends it to the end of star. Either way, the star ids are saved and the list scrolls
		// to the channel's new position.
		if (channel.isPreffered()) {
			channel.setPreffered(false);
			star.remove(channel);
			updateNoStarList();
		} else {
			channel.setPreffered(true);
			star.add(channel);
			noStar.remove(channel);
		}
		saveIdAllStarChannel(star);
		channelsList.setSelection(getChannelIndex(channel));		
		adapter.notifyDataSetChanged();			
	}

	@Override
	public int getSavedBitrade() {
		// The key "s_speedtype" is read from the same "UserInfo" preferences as the star list,
		// with 0 when unset.
		SharedPreferences settings = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		return settings.getInt("s_speedtype", 0);
	}
	
	@Override
	public void checkCurrentProgram() {
		playerManager.checkCurrentProgram();
	}
	
	class AsyncLoadImage extends AsyncTask<Void, Void, String> {
		Channel channel;
		Context context;
		
		public AsyncLoadImage (Channel ch, Context c) {
			channel = ch;
			context = c;
		}
		
		/**
		 * Canonical paths resolve ".." and links. Adding the separator keeps a sibling directory
		 * whose name starts with the cache dir's name from passing the prefix test.
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String imageUri; 
			
			if (iconSize == NORMAL_MENU_SIZE) {
				imageUri = String.format("%s/images/%d@2x~ipad.png", "http://www.tvportal.example", channel.getId());
			} else {
				imageUri = String.format("%s/images/%d.png", "http://www.tvportal.example", channel.getId());
			}
			
			try {				
		  	URL aURL = new URL(imageUri);           
		  	URLConnection conn=aURL.openConnection();
		  	conn.connect();
		  	InputStream is=conn.getInputStream();
		  	
		  	String filePath;
		  	if (iconSize == NORMAL_MENU_SIZE) {
		  		// The file name includes imageId, so a changed imageId gives a new name and
		  		// triggers a fresh download. The "x2" suffix keeps large and small icons apart.
		  		filePath = String.format("%s/%d_%sx2", context.getCacheDir(), channel.getId(), channel.getImageId());
		  	} else {
		  		filePath = String.format("%s/%d_%s", context.getCacheDir(), channel.getId(), channel.getImageId());
		  	}
		  	
		  	File file = new File(filePath);	  	
		  	// A path that resolves outside the cache dir is not written, and the remote URI is
		  	// returned.
		  	if (!isInsideDir(context.getCacheDir(), file)) {
		  		is.close();
		  		Log.e("Hub", "Error Create file");
		  		return imageUri;
		  	}
		  	// An icon already on disk is reused, although the connection has already been opened
		  	// and is just closed.
		  	if (!file.exists()) {
		  		if (file.createNewFile()) {
		  			FileOutputStream fileOutput = new FileOutputStream(file);              
		  			byte[] buffer_data = new byte[1024];    
		  			int bufferLength = 0;                      								
		  			try {
		  				// read returns -1 only at end of stream, so the loop copies until then.
		  				while ( (bufferLength = is.read(buffer_data, 0, buffer_data.length)) >= 0) {        
		  					fileOutput.write(buffer_data, 0, bufferLength);    
		  				}    
		  				fileOutput.flush();    
		  			} catch (IOException e) {
		  				file.delete();		// a broken download is no cached icon
		  				throw e;
		  			} finally {
		  				fileOutput.close();
		  				is.close();
		  			}
		  			imageUri = "file://" + filePath;
		  		} else {
		  			is.close();
		  			Log.e("Hub", "Error Create file");	    		
		  		}	    		
		  	} else {
		  		imageUri = "file://" + filePath;
		  		is.close();
		  	}
		  } catch (final Exception e) {
		  	Log.e("Hub", "Error getting the image from server");
		  } 		
			return imageUri;
		}
		
		@Override
    protected void onPostExecute(String response) {				
			channel.setImageURL(response);			
    }
	}

	/**
	 * This fetches and parses the playlist off the UI thread. The parsed data stays in xmlParser,
	 * which onPostExecute reads on the UI thread.
	 */
	class GetPlayerData extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean response;
			HttpClient client = new DefaultHttpClient();
			try {				
				// The device language becomes a path segment, with "uk" sent as "ua".
				String lang = Locale.getDefault().getLanguage();
				if (lang.equals("uk")) {
					lang = "ua";
				}
				String getURL = String.format("%s/%s/playerdata.xml?os=%s&core=%d&iconSize=%d&profile=pult", "http://www.tvportal.example", lang, OS, cpu_cores, iconSize);
				HttpGet get = new HttpGet(getURL);
				// The body is wrapped in GZIPInputStream only when the Content-Encoding header
				// says gzip.
				get.addHeader("Accept-Encoding", "gzip");
				HttpResponse responseGet = client.execute(get);
				Header contentEncoding = responseGet.getFirstHeader("Content-Encoding");
				if (responseGet.getStatusLine().getStatusCode() == 200) {						
					InputStream ips;
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) { 
			        ips  = new GZIPInputStream(responseGet.getEntity().getContent());
			    } else {
			    	ips = responseGet.getEntity().getContent();
			    }					
					response = xmlParser.parsePlayList(ips, "UTF-8");
				} else {
					response = false;
				}
			} catch (ClientProtocolException e) {
				response = false;
				Log.e("error", "ClientProtocolException");
			} catch (IOException e) {
				response = false;
				Log.e("error", "IOException");
			} catch (XmlPullParserException e) {
				response = false;
				Log.e("error", "XmlPullParserException");
			} finally {
				client.getConnectionManager().shutdown();		// closes the response and its connection
			}		
			return response;		
		}
			
		@Override
    protected void onPostExecute(Boolean response) {
			// This skips everything after destroy or prepareToDestroy, so no timer is rescheduled.
			if ((activity == null) || (xmlParser == null) || (startDestroy == true)) {
				return;
			}
		
			// Any pending load is cancelled before exactly one new one is scheduled. An interval
			// of 60 seconds gives 60000 ms.
			stopPlaylistUpdateTimer();
			
			if (response) {
				
				if (xmlParser.getInterval() <= 0) { 						// no interval given: reload in 10 seconds
					startTimerLoadPlaylist(10000);
				} else {
					startTimerLoadPlaylist(xmlParser.getInterval() * 1000);
				}
				
				// shift is stored before the merge, so the next progress tick uses the new offset.
				shift = xmlParser.getShift();
				updatePlaylist(xmlParser.getChannels());
				
				// hide Progress bar
				activity.findViewById(R.id.progressBarPlaylist).setVisibility(View.INVISIBLE);
				
				// firstChannel -2 means the startup choice is already done, -1 means play the
				// first channel, and any other value is a channel id. For id 42 missing from the
				// list, the first channel is played. This runs only after the first successful
				// load.
				if (firstChannel != -2) {
					if (firstChannel != -1) {
						for (int i = 0; i < fullChannelsList.size(); i++) {
							if (fullChannelsList.get(i).getId() == firstChannel) {
								fullChannelsList.get(i).click();
								firstChannel = -2;
								break;
							}
						}
						if (firstChannel != -2) {
							if (fullChannelsList.size() > 0) {
								fullChannelsList.get(0).click();
							}
							firstChannel = -2;
						}
					} else {
						if (fullChannelsList.size() > 0) {
							fullChannelsList.get(0).click();
						}
						firstChannel = -2;
					}
					setFocusToCurrentChannel();
				}
				showAlertMessage(xmlParser.getAlertMessage());

				// Clearing the flag lets the scheduled loadPlaylist start the next fetch.
				isStartLoad = false;				
			} else {
				// A failed load is retried after 10 s.
				startTimerLoadPlaylist(10000);
				isStartLoad = false;
			}
		}		
	}
}
