/*
 * Callbacks for channel clicks, star clicks, program checks and a saved bitrate.
 */
package tv.branerex.interfaces;

import tv.branerex.playlist.Channel;

public interface ChannelManager {
	public void clickChannel(Channel ch);
	public void clickStar(Channel ch);
	
	public void checkCurrentProgram();
	
	public int getSavedBitrade();
}
