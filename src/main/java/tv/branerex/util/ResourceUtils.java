package tv.branerex.util;

import android.content.res.Resources;

public class ResourceUtils {
    /** A dimension resource in whole pixels. */
    public static int getDimensionPx(Resources resources, int id) {
        // Rounded to whole pixels, and a nonzero size is never rounded down to 0.
        return resources.getDimensionPixelSize(id);
    }
}
