/*
 * Holds a virtual group with the fixed id -5 made of the channels whose ids are in a star list.
 * setStartList appends parsed ids, and updateList rebuilds the group from a given channel list,
 * marking each match preferred, in that list's order.
 */
package tv.branerex.playlist;

import java.util.ArrayList;

public class ChannelGroupStar extends ChannelGroup{

	private ArrayList<Integer> starList = new ArrayList<Integer>();

	public ChannelGroupStar() {
		super();
	}
	
	public void setStartList(String[] starsList)
	{
		 if(starsList != null)
			for (int i = 0; i < starsList.length; i++) {
				starList.add(Integer.parseInt(starsList[i]));
			}
	}
	
	@Override
	public int getId() {
		return -5;
	}
	
	@Override
	public void addChannel(Channel ch) {
		channelList.add(ch);
	}
	
	public void updateList(ArrayList<Channel> channelList)
	{
		this.channelList.clear();
		for (Channel channel : channelList) {
			for (int id : starList) {
				if(channel.getId() == id){
					channel.setPreffered(true);
					addChannel(channel);
				}
			}
		}
		
	}
	
}
