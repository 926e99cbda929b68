/*
 * Holds the fixed profile name, player build number and server base address that other classes
 * read when talking to the server.
 */
package tv.branerex;

// хранилище для переменных
public class PlayerVars {
	public final static String profile = "pult";
	public final static Long PLAYERVERSION = 2014120100L; 
	public final static String NEM_PULT = "pult";
	public final static String domain  = "http://www.tvportal.example";
}
