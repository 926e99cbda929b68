/*
 * Plain data-binding holder for a channel's id, name and thumbnail string, filled either field by
 * field through the setters or all at once by the three-argument constructor.
 */
package tv.branerex.channel.model;

import android.databinding.BaseObservable;

public class ChannelSummary extends BaseObservable {

    private String  name;
    private int id;
    private String  thumbnail;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public ChannelSummary(){
    }

    public ChannelSummary(int id, String name, String thumbnail) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
    }
}
