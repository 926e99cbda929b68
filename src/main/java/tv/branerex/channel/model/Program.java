/*
 * Represents one scheduled program parsed from a positional JSON array of start time, end time and
 * title.
 */
package tv.branerex.channel.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class Program {

    private long   startTime;
    private long   endTime;
    private String title;
    private String timeText;

    public Program(JSONArray array) {

        // Times are seconds since the epoch, hence the multiplication by 1000 for Date; the HH:mm
        // label is formatted once here in the device's default time zone, and missing elements
        // become 0 or an empty title.
        this.startTime = array.optLong(0, 0);
        this.endTime = array.optLong(1, 0);
        this.title = array.optString(2, "");
        this.timeText = (new SimpleDateFormat("HH:mm", Locale.US)).format(new Date(startTime * 1000));
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTimeText() {
        return timeText;
    }

    public long getEndTime() {
        return endTime;
    }

}
