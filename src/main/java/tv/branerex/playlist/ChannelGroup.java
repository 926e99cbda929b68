/*
 * Holds a named, numbered group of channels in a list kept ordered by each channel's index field,
 * and answers lookups against that list. addChannel inserts in index order, and updateChannel
 * overwrites a matching channel's contents in place. The getters scan the list and return the
 * first channel with a given id, current flag or focus flag, or null when none matches.
 * getNextOrPreviousChannel steps through the list and wraps around at both ends.
 */
package tv.branerex.playlist;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelGroup
{
	private int id;
	private String name;
	protected ArrayList<Channel> channelList; 

	public ChannelGroup(int id, String name)
	{
		this.id = id;
		this.name = name;
		channelList = new ArrayList<Channel>();
	}
	
	public ChannelGroup()
	{
		channelList = new ArrayList<Channel>();
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public ArrayList<Channel> getList()
	{
		return channelList;
	}
	
	public void addChannel(Channel ch){
		// insert before the first channel with a greater index, keeping the list sorted
		for (int i = 0; i < channelList.size(); i++)
		{
			// Strict less-than places a new channel after any existing ones with an equal index;
			// e.g. indexes 1, 3, 5 plus a new 3 gives 1, 3, new 3, 5.
			if(ch.index < channelList.get(i).index)
			{
				channelList.add(i, ch);
				return;
			}
		}
		channelList.add(ch);
	}

	public void removeChannel(Channel ch)
	{
		channelList.remove(ch);
	}

	public Channel updateChannel(Channel newChannel){
		for (Channel channel : channelList) {
			if(channel.getId() == newChannel.getId()){
				channel.setImageId(newChannel.getImageId());
				channel.removeAllProg();
				channel.removeAllStreams();
				channel.clearGroupIds();
				
				channel.addStreams(newChannel.getStreams());
				channel.addPrograms(newChannel.getPrograms());
				channel.addGroupsIds(newChannel.getGroupIds());
				
				// The new index is copied, but the channel keeps its current position in the list.
				channel.index = newChannel.index;
				return channel;
			}
		}
		return null;
	}

	public void clearGroup(){
		channelList.clear();
	}
	
	public Channel getCurrentChannel()
	{
		for (Channel channel : channelList) {
			if(channel.isCurrent()) return channel;
		}
		return null;
	}

	public Channel getChannelById(int id){
		for (Channel channel : channelList) {
			if(channel.getId() == id) return channel;
		}
		return null;
	}
	
	public Channel getFocusChannel(){
		for (Channel channel : channelList) {
			if(channel.isFocused()) return channel;
		}
		return null;
	}
	
	public int getIndexChannel(Channel ch)
	{
		return channelList.indexOf(ch);
	}
	
	public Channel getChannelByIndex(int index)
	{
		if(index < channelList.size() && index >=0)
			return channelList.get(index);
		return null;
	}
	public Channel getNextOrPreviousChannel(Channel ch, int shift)
	{
		Channel returnab = null;
		if(channelList.size() > 0)
		{
			int index = channelList.indexOf(ch);
			// A channel that is not in the list is treated as being at position 0.
			if(index < 0) index = 0;
			// Example with 5 channels: from position 1 with shift -3 the index is -2, and (-2 % 5
			// + 5) % 5 = 3; from position 4 with shift 1 it becomes 5 % 5 = 0.
			index+=shift;
			// wrap around in both directions
			if(index < 0)
				index=(index%channelList.size()+channelList.size())%channelList.size();
			else
				index=index%channelList.size();
			returnab= channelList.get(index);
		}
		return returnab;
	}
}
