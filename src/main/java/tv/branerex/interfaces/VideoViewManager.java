/*
 * Declares a single no-argument tab callback for its implementer.
 */
package tv.branerex.interfaces;

public interface VideoViewManager {
	
	public void tab();
}
