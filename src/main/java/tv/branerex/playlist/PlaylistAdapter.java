/*
 * Shows starred channels first and unstarred ones after them as a single list, with each channel
 * building its own row view from the layout id.
 */
package tv.branerex.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {
	private ArrayList<Channel> star;
	private ArrayList<Channel> noStar;
	private LayoutInflater mInflater;
	int channelViewId;

	public PlaylistAdapter(Context context, ArrayList<Channel> star, ArrayList<Channel> noStar, int channelViewId) {
		this.star = star;
		this.noStar = noStar;
	    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.channelViewId = channelViewId;
	}

	@Override
	public int getCount() {
		return star.size() + noStar.size();
	}

	@Override
	public Object getItem(int position) {
		// With 3 starred channels, position 5 reads noStar index 2; positions at or past
		// getCount() give null.
		return (position < star.size() ? star.get(position) :
			    		(position < getCount() ? noStar.get(position-star.size()) : null));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel ch = (Channel)getItem(position);
    	if (ch == null) {
    		return null;
    	}
    	// The recycled convertView is ignored, so every call builds a new row.
    	return ch.getView(mInflater, parent, channelViewId);
	}

}
