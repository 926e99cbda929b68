package debug.log;

import android.util.Log;

/** The player's debug trace: one line per step of PlayerController. */
public class DebugLog {
    /**
     * Every line goes to logcat at debug level under the fixed tag DebugLog.
     */
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
