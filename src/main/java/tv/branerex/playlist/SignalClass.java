/*
 * Holds one value with a change flag that set raises and only get(true) clears.
 */
package tv.branerex.playlist;

public class SignalClass<T> {
	private T value = null;
	boolean change = false;
	
	public void set(T value)
	{
		this.value = value;
		change = true;
	}
	
	public T get(boolean reset)
	{
		if(reset)
		{
			change = false;
		}

		return value;
	}
	
	public boolean isChange()
	{
		return change;
	}
}
