/*
 * Drives the channel list of the playlist page. It mirrors the repository's selected group into
 * the observable items list, marks the playing and focused rows, and forwards user actions
 * (select, focus, favorite toggle, next/previous, group reset) to the repository. activate
 * registers the repository observer, reports a start and rebuilds items; deactivate reports a stop
 * and unregisters, so the two calls must be paired. Play statistics are posted through the API
 * service at start, every 60 seconds while playing, and at stop.
 */
package tv.branerex.playlist_page.view_model;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Bus;

import me.tatarka.bindingcollectionadapter2.ItemBinding;
import me.tatarka.bindingcollectionadapter2.OnItemBind;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.branerex.BaseViewModel;
import tv.branerex.InterfaceSizeSettings;
import tv.branerex.BranerexApp;
import tv.branerex.PlayerSession;
import tv.branerex.R;
import tv.branerex.api.ApiClient;
import tv.branerex.api.ApiService;
import tv.branerex.dialog.PlaylistItemSource;
import tv.branerex.events.PlaylistChangedEvent;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Stream;

public class PlaylistVm extends BaseViewModel implements PlaylistItemSource {
	/**
	 * playingItem and focusedItem each hold the one row whose flag is set, so a change can clear
	 * the old row before setting the new one.
	 */
	private PlaylistItemVm playingItem;
	private PlaylistItemVm focusedItem;
	public final ObservableList<PlaylistItemVm> items = new ObservableArrayList<>();
	/**
	 * This fixed dialog layout is what getItemSource hands out; adapter below picks per-row
	 * layouts for the page list instead.
	 */
	public final ItemBinding<PlaylistItemVm> itemBinding = ItemBinding.of(6, R.layout.dialog_favorite_channel_item);
	public OnItemBind<PlaylistItemVm> adapter;
	private PlaybackListener listener;
	private Handler handler = new Handler();
	private PlayStatsTask statsTask = new PlayStatsTask();
	private ApiService statsService;
	private PlayerSession playerSession = BranerexApp.instance.getPlayerSession();
	private Bus eventBus = BranerexApp.instance.getEventBus();
	private InterfaceSizeSettings sizeSettings = BranerexApp.instance.getInterfaceSizeSettings();
	private ChannelRepository.ChannelObserver channelObserver;
	private ChannelRepository playlist = BranerexApp.instance.getAppState();


	public PlaylistVm() {
		// Binds this view model as extra 5 so item layouts can call back into it.
		itemBinding.bindExtra(5,this);
        adapter = new OnItemBind<PlaylistItemVm>() {
			@Override
			public void onItemBind(ItemBinding binding, int position, PlaylistItemVm item) {
				// Rows of type 2 and 3 get action layouts. Any other type uses the channel row
				// layout, which is also the only one given sizeSettings.
				if(item.getType() == 2) {
		            binding.set(6, R.layout.playlist_add_favorite_item);
					binding.bindExtra(5,PlaylistVm.this);
				} else if(item.getType() == 3) {
					binding.set(6, R.layout.playlist_add_custom_item);
					binding.bindExtra(5,PlaylistVm.this);
				} else {
					binding.set(6, R.layout.playlist_channel_item);
					binding.bindExtra(5,PlaylistVm.this);
					binding.bindExtra(8, sizeSettings);
				}
        	}
        };
        statsService = ApiClient.createApiService();
        channelObserver = new ChannelRepository.ChannelObserver() {
			@Override public void onLoaded() {

			}

			// The old row is unflagged before the new one is looked up in items. If the channel is
			// not in the shown group, no row is marked.
			@Override public void onCurrentChannelChanged(int id) {
				if(playingItem != null) {
					playingItem.playing.set(false);
				}
				playerSession.setChannelId(id);
				playingItem = findItemById(id);
				if(playingItem != null) {
					playingItem.playing.set(true);
				}
				// Stop is reported for the repository's previous channel before start is reported
				// for the new one.
				sendStopStats(false);
				sendStartStats();
			}

			@Override public void onFocusChanged() {
				if(focusedItem != null) {
					focusedItem.focused.set(false);
				}
				focusedItem = findFocusedItem();
				if(focusedItem != null) {
					focusedItem.focused.set(true);
				}
			}

			@Override public void onDataChanged() {
				refreshItems();
			}

			@Override public void onGroupChanged() {
				refreshItems();
			}
		};
	}

	/**
	 * Merges the selected group's channels into items in place, ordered by channel number, so
	 * existing rows and their flags are reused rather than recreated. Each channel either rebinds
	 * the row with the same number, is inserted before the first row with a larger number, or is
	 * appended. Example: rows 1, 3, 7 and channels 1, 2, 7 rebind 1, insert 2 before 3, rebind 7,
	 * then drop 3.
	 */
	private void refreshItems() {
		List<Channel> channels = playlist.getSelectedGroupChannels();
		// Unmark every row; only rows rebound or created below end up loaded.
		for(PlaylistItemVm item : items) {
			item.setLoaded(false);
		}
		for(Channel channel: channels) {
			boolean matched = false;
			for(int i=0;i<items.size();i++) {
				if(items.get(i).number.get() == channel.getNumber()) {
					items.get(i).bindChannel(channel);
					matched = true;
					break;
				} else if(items.get(i).number.get() > channel.getNumber()) {
					PlaylistItemVm item = new PlaylistItemVm(channel);
					if(channel.getId() == playlist.getCurrentChannelId()) {
						item.playing.set(true);
						playingItem = item;
					}
					items.add(i, item);
					matched = true;
					break;
				}
			}
			if(!matched) {
				PlaylistItemVm item = new PlaylistItemVm(channel);
				if(channel.getId() == playlist.getCurrentChannelId()) {
					item.playing.set(true);
					playingItem = item;
				}
				items.add(item);
			}
		}
		// i is decremented after each removal so that the row which shifts into slot i is checked
		// too. The trailing action row from the last refresh is never marked, so it is dropped
		// here and re-added below.
		for(int i=0;i<items.size();i++) {
			if(!items.get(i).isLoaded()) {
				items.remove(i);
				i--;
			}
		}

		// 777 and 888 get an extra "add favorite" / "add custom" item at the end
		if(playlist.getSelectedGroupId() == 777) {
			PlaylistItemVm item = new PlaylistItemVm();
			item.setType(2);
			items.add(item);
		} else if(playlist.getSelectedGroupId() == 888) {
			PlaylistItemVm item = new PlaylistItemVm();
			item.setType(3);
			items.add(item);
		}
	}

	/**
	 * Returns the first row whose id equals the repository's focused channel id, or null when that
	 * channel is not in the shown group.
	 */
	private PlaylistItemVm findFocusedItem() {
		int focusedChannelId = playlist.getFocusedChannelId();
		for(PlaylistItemVm item : items) {
			if(item.getChannelId() == focusedChannelId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * refreshItems runs last, so newly created rows get their playing flag from the current
	 * channel id.
	 */
	@Override public void activate() {
		super.activate();
		sendStartStats();
		playlist.addObserver(channelObserver);
		refreshItems();
	}

	@Override public void deactivate() {
		super.deactivate();
		sendStopStats(true);
		playlist.removeObserver(channelObserver);
	}

	/**
	 * Returns the index of the current channel's row. When that channel is not shown, it returns 0
	 * if group 0 is selected and -1 otherwise.
	 */
	public int findCurrentIndex() {
		for(int i=0;i<items.size();i++) {
			if(items.get(i).getChannelId() == playlist.getCurrentChannelId()) {
				return i;
			}
		}
		if(playlist.getSelectedGroupId() == 0) {
			return 0;
		}
		return -1;
	}

	public void playNext() {
		playlist.selectNext();
	}

	public void playPrevious() {
		playlist.selectPrevious();
	}

	public void requestCustomStream() {
		if (listener != null) {
			listener.onCustomStreamRequested();
		}
	}

	public void showAllChannels() {
		playlist.setSelectedGroupId(0);
	}

	public void requestFavorite() {
		if(listener != null) {
			listener.onFavoriteRequested();
		}
	}

	/**
	 * Choosing the row that is already playing does nothing. Otherwise the repository's current
	 * channel is set and a PlaylistChangedEvent is posted.
	 */
	public void selectItem(PlaylistItemVm item) {
		if(playingItem != null && playingItem.getChannelId() == item.getChannelId()) return;

		playlist.setCurrentChannelId(item.getChannelId());
		eventBus.post(new PlaylistChangedEvent());
	}

	@Override
	public ItemBinding<PlaylistItemVm> getItemSource() {
		return itemBinding;
	}

	/**
	 * Builds fresh rows for every channel of group 0, independent of items, so flags set on them
	 * never touch the page list.
	 */
	@Override
	public List<PlaylistItemVm> getItemList() {
		List<PlaylistItemVm> selectableItems = new ArrayList<>();
		for(Channel channel: playlist.getChannelsInGroup(0)) {
			selectableItems.add(new PlaylistItemVm(channel));
		}
		return selectableItems;
	}

	public boolean selectChannelByNumber(int number) {
		return playlist.selectChannelByNumber(number);
	}

	private PlaylistItemVm findItemById(int id) {
		for(PlaylistItemVm item : items) {
			if(item.getChannelId() == id) {
				return item;
			}
		}
		return null;
	}



	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	/**
	 * Gaining focus sets the repository's focused id, and losing it passes the row's id to
	 * clearFocus. Both cases post PlaylistChangedEvent.
	 */
	public void setItemFocused(boolean focused, PlaylistItemVm item) {
		if(focused) {
			playlist.setFocusedChannelId(item.getChannelId());
		} else {
			playlist.clearFocus(item.getChannelId());
		}
		eventBus.post(new PlaylistChangedEvent());
	}

	/**
	 * Toggles the row's selected flag and stores the new value as the channel's favorite state.
	 */
	@Override
	public void setSelectedItem(PlaylistItemVm item) {
		item.selected.set(!item.selected.get());
		playlist.setFavorite(item.getChannelId(), item.selected.get());
	}

	/**
	 * Heartbeat runnable: posts status 1 for the channel set by sendStartStats, then reposts
	 * itself 60 seconds later. It repeats until removeCallbacks in sendStartStats or sendStopStats
	 * cancels it.
	 */
	class PlayStatsTask implements Runnable {

		Channel channel = null;

		public PlayStatsTask() {

		}

		public void setChannel(Channel channel) {
			this.channel = channel;
		}

		@Override public void run() {
			if(channel != null) {
				// Response and failure callbacks are empty; the post is fire-and-forget.
				statsService.postCustomChannel(playerSession.getSessionId(), channel.getName(), channel.getId(), 1).enqueue(new Callback<Void>() {
					@Override public void onFailure(Call<Void> call, Throwable t) {
					}

					@Override public void onResponse(Call<Void> call, Response<Void> response) {
					}
				});
			}
			// Removing before posting keeps at most one heartbeat pending on the handler.
			handler.removeCallbacks(statsTask);
			handler.postDelayed(statsTask, 60000);
			Log.e("stats", "Playing " + channel.getName());
		}
	}

	/**
	 * Sends status 0 and restarts the 60 s heartbeat for the current channel; streams whose URL
	 * starts with "branerex" are never reported.
	 */
	private void sendStartStats() {
		Channel channel = playlist.getCurrentChannel();
		if (channel == null) return;

		Stream stream = channel.getClosestStream(500);
		if(stream == null || stream.getUrl().startsWith("branerex")) return;

		statsService.postCustomChannel(playerSession.getSessionId(), channel.getName(), channel.getId(), 0).enqueue(new Callback<Void>() {
			@Override public void onFailure(Call<Void> call, Throwable t) {
			}

			@Override public void onResponse(Call<Void> call, Response<Void> response) {
			}
		});
		Log.e("stats", "Start play " + channel.getName());
		// Cancelling before re-posting restarts the countdown on a channel switch: starting at 0 s
		// and switching at 45 s gives the next heartbeat at 105 s, for the new channel.
		handler.removeCallbacks(statsTask);
		statsTask.setChannel(channel);
		handler.postDelayed(statsTask, 60000);
	}

	/**
	 * current true reports the current channel, as deactivate does; false reports the repository's
	 * previous channel, as a channel change does. Status 2 is posted and the heartbeat is
	 * cancelled, but only for a channel that passes the same stream checks as sendStartStats.
	 */
	private void sendStopStats(boolean current) {
		Channel channel;
		if(current) {
			channel = playlist.getCurrentChannel();
		} else {
			channel = playlist.getPreviousChannel();
		}
        if (channel == null) return;

		Stream stream = channel.getClosestStream(500);
		if(stream == null || stream.getUrl().startsWith("branerex")) return;

		handler.removeCallbacks(statsTask);
		statsService.postCustomChannel(playerSession.getSessionId(), channel.getName(), channel.getId(), 2).enqueue(new Callback<Void>() {
			@Override public void onFailure(Call<Void> call, Throwable t) {
			}

			@Override public void onResponse(Call<Void> call, Response<Void> response) {
			}
		});
		Log.e("stats", "Stop play " + channel.getName());
    }



	public interface PlaybackListener {
		void onCustomStreamRequested();
		void onFavoriteRequested();
	}
}
