/*
 * Receives one untyped state object when some work finishes.
 */
package tv.branerex.interfaces;

public interface WorkDoneCallBack {
	public void WorkDone(Object state);
}
