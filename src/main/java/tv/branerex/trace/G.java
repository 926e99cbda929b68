package tv.branerex.trace;

/** What a stack-trace file records about the app and the device; ExceptionHandler.register fills it. */
public class G {
	public static String APP_VERSION = "unknown";
	/**
	 * Null until register sets the app's files directory.
	 */
	public static String FILES_PATH = null;
	public static String ANDROID_VERSION = "unknown";
	public static String PHONE_MODEL = "unknown";
	public static String CPU_ABI = "unknown";
}
