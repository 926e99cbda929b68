package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the crash-reporting SDK's entry point (not served): logs which kits were started. */
public class Fabric {
    /**
     * Only logs; Fabric initializes each kit.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getSimpleName() + " started for " + context.getPackageName());
        }
    }
}
