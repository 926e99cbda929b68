/*
 * Holds one program entry: a name, start and stop times as numbers and as text, and a forbidden
 * flag. Unset fields default to empty strings and zero.
 */
package tv.branerex.playlist;

 public class Program {
	boolean forbidden;
	String name = "";
	long startTime = 0;
	long stoptime = 0;
	String startTimeText = "";
	String stopTimeText = "";
	
	public void setForbidden(boolean b) {
		forbidden = b;
	}
	
	public boolean isForbidden() {
		return forbidden;
	}
	
	/**
	 * The text is appended to the current name, so a name can be built from several pieces.
	 */
	public void addName(String name) {
		this.name = this.name.concat(name);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStartTime(long start) {
		startTime = start;
	}
	
	public void setStopTime(long stop) {
		stoptime = stop; 
	}
	
	public void setStartTimeText(String start) {
		startTimeText = start;
	}
	
	public void setStopTimeText(String stop) {
		stopTimeText = stop; 
	}
	
	public String getName() {
		return name;
	}
	
	public long getStartTime() {		
		return startTime;
	}
	
	public long getStopTime() {
		return stoptime; 
	}
	
	public String getStartTimeText() {
		return startTimeText;
	}
	
	public String getStopTimeText() {
		return stopTimeText; 
	}

}
