/*
 * Row model for one entry in a playlist list: observable fields that layouts bind to, filled from
 * a Channel by bindChannel. The type field lets PlaylistVm pick the row layout. Type 1 is the
 * default, and 2 and 3 select the extra action-row layouts. loaded is the mark PlaylistVm uses
 * during a refresh to drop rows whose channel was not rebound.
 */
package tv.branerex.playlist_page.view_model;

import android.databinding.BaseObservable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;

import tv.branerex.channel.model.Channel;

public class PlaylistItemVm extends BaseObservable {
	public final ObservableField<String> title = new ObservableField<>("");
	public final ObservableField<String> currentProgram = new ObservableField<>("");
	public final ObservableField<String> thumbnailUrl = new ObservableField<>("");
	public final ObservableField<String> iconUrl = new ObservableField<>("");
	public final ObservableBoolean playing = new ObservableBoolean(false);
	public final ObservableBoolean selected = new ObservableBoolean(false);
	public final ObservableBoolean focused = new ObservableBoolean(false);
	public final ObservableBoolean expanded = new ObservableBoolean(false);
	public final ObservableField<String> streamUrl = new ObservableField<>("");
	public final ObservableInt number = new ObservableInt(0);
	private boolean loaded = false;
	private int type = 1;
	private int channelId = 0;


	/**
	 * Used for action rows: every field keeps its default, with loaded false and channelId 0.
	 */
	public PlaylistItemVm() {
	}

	public PlaylistItemVm(Channel channel) {
		if (channel != null) {
			bindChannel(channel);
		}
	}

	/**
	 * channel must be non-null. Setting loaded to true is what keeps this row through a refresh.
	 * channelId becomes the key for the focus, playing and favorite lookups in PlaylistVm.
	 */
	public void bindChannel(Channel channel) {
		title.set(channel.getName());
		// Program index 0 is shown as the current program.
		currentProgram.set(channel.getProgramTitle(0));
		thumbnailUrl.set(channel.getThumbnailUrl());
		iconUrl.set(channel.getIconUrl());
		selected.set(channel.isSelected());
		number.set(channel.getNumber());
		loaded = true;
		// The stream URL comes from the stream that getClosestStream(500) returns.
		streamUrl.set(channel.getClosestStream(500).getUrl());
		channelId = channel.getId();
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void toggleExpanded() {
		expanded.set(!expanded.get());
	}

	public int getChannelId() {
		return channelId;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
