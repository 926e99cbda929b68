/*
 * Receives single and double tab events, each as a no-argument call.
 */
package tv.branerex.interfaces;

public interface TabListener {
	public void doubleTab();
	public void tab();
}
