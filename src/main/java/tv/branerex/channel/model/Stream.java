/*
 * Holds one playable stream of a channel, read from a JSON object or filled through setters.
 */
package tv.branerex.channel.model;

import org.json.JSONObject;

public class Stream {

    private int     id;
    private int     bitrate;
    private String  url;

    public int getBitrate() {
        return bitrate;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Stream(JSONObject object) {
        this.id = object.optInt("id", -1);
        // A missing bitrate defaults to 500 and a missing id to -1; the no-argument constructor
        // leaves every field at its Java default.
        this.bitrate = object.optInt("bitrate", 500);
        this.url = object.optString("url", "");
    }

    public Stream() {
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
