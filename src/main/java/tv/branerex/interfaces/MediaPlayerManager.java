/*
 * Operations a player screen offers its panels: stream choice, program and channel info updates,
 * the menu hide timer, and channel playback.
 */
package tv.branerex.interfaces;

import tv.branerex.playlist.Channel;
import tv.branerex.playlist.Stream;

public interface MediaPlayerManager {
	public void userClickStream(Stream s);
	public void checkCurrentProgram();

	public void restartHideMenuTimer();
	public void updateProgressProgramPanel();
	public void clearProgramPanel();
	
	public void updateChannelInfo(Channel ch);

	public void playChannel();
	public void rePlayChannel();
}
