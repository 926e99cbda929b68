package tv.branerex.util;

import android.content.res.Resources;

public class ScaleUtil {
    /** The menu width in pixels on this screen, so that 1/100 of it is one size percent. */
    public static float computeScale(Resources resources, float menuWidthDp) {
        // For example, a 320 dp menu at density 1.5 is 480 px, so one percent is 4.8 px.
        return menuWidthDp * resources.getDisplayMetrics().density;
    }
}
