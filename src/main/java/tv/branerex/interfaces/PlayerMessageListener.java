/*
 * Receives two player signals: a channel start and a lost source.
 */
package tv.branerex.interfaces;

public interface PlayerMessageListener {
	public void signalStartChannel();
	public void sourceLost();
}
