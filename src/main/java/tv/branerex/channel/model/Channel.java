/*
 * Models one channel parsed from a JSON object: identity and display fields, group ids, a
 * StreamList and a time-ordered list of programs. The JSON constructor fills every field from
 * nested arrays; getClosestStream selects a stream by bitrate, advanceProgram trims finished
 * programs and getProgramTitle formats what remains. Getters hand out the live lists, so callers
 * share and can change this channel's state.
 */
package tv.branerex.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel{
    private ArrayList<Integer>  groupIds = new ArrayList<Integer>();

    /**
     * These defaults only survive on instances built with the no-argument constructor; the JSON
     * constructor overwrites each of them.
     */
    private int     id = 9999;
    private String  name = "";
    private long    iconVersion = -1;
    private int     widthType = 0;
    private int     number = 9999;
    private long    thumbnailVersion = 5555;

    public void setGroupIds(ArrayList<Integer> groupIds) {
        this.groupIds = groupIds;
    }

    public Channel(JSONObject object, boolean selected) {
        this.id = object.optInt("id", -1);
        this.name = object.optString("name", "");
        this.iconVersion = object.optLong("icon3", 0);
        // A missing "wide" key counts as true, so wide or absent gives 1 and an explicit false
        // gives 2.
        this.widthType = object.optBoolean("wide", true) ? 1 : 2;
        this.number = object.optInt("number", 0);
        this.thumbnailVersion = object.optLong("thumbnail", 0);

        this.selected = selected;
        JSONArray streams = object.optJSONArray("streams");
        // streamList and programs already exist here, because field initializers run before the
        // constructor body even though they are declared further down.
        for (int i=0; i<streams.length();i++) {
            streamList.addStream(new Stream(streams.optJSONObject(i)));
        }

        JSONArray programs = object.optJSONArray("programs");
        for (int i=0; i<programs.length();i++) {
            this.programs.add(new Program(programs.optJSONArray(i)));
        }

        JSONArray groupIds = object.optJSONArray("group_ids");
        for (int i=0; i<groupIds.length();i++) {
            this.groupIds.add(groupIds.optInt(i));
        }
    }

    /**
     * Returns the stream with the nearest bitrate, keeping the first of equal ties; because min
     * starts at 10000 it returns null for an empty list or when every difference is 10000 or more.
     * Example: streams at 800 and 2500 with a request of 2000 give differences 1200 and 500,
     * selecting the 2500 stream.
     */
    public Stream getClosestStream(int bitrate) {
        int min = 10000;
        Stream bestCandidate = null;

        for (Stream stream: streamList.getStreams() ) {
            if (min > Math.abs(stream.getBitrate() - bitrate)) {
                min = Math.abs(stream.getBitrate() - bitrate);
                bestCandidate = stream;
            }
        }

        return bestCandidate;
    }

    // Drops programs that have already ended, using the server time offset
    public void advanceProgram(long timeDiff) {
        if (programs.isEmpty())
            return;

        // The float cast keeps the fraction of the current time in seconds minus timeDiff: with
        // start 1000 and end 2000, an adjusted now of 1500 gives 0.5 and 2500 gives 1.5.
        double currentProgramOffset = (float) (System.currentTimeMillis()/1000 - timeDiff - programs.get(0).getStartTime())/(programs.get(0).getEndTime() - programs.get(0).getStartTime());
        if (currentProgramOffset < 0.0)
            return;

        // Only values above 1 count as ended; the recursion re-checks each new first program until
        // one is current or upcoming, or the list empties.
        if (currentProgramOffset > 1) {
            programs.remove(0);
            advanceProgram(timeDiff);
        }
    }

    private StreamList streamList = new StreamList();

    private ArrayList<Program> programs = new ArrayList<Program>();

    private boolean selected = false;

    public ArrayList<Integer> getGroupIds() {
        return groupIds;
    }


    public int getId() {
        return id;
    }

    public void setWidthType(int widthType) {
        this.widthType = widthType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getThumbnailUrl() {
        if (thumbnailVersion > 0)
            return "https://www.tvservice.example/thumbnails/"+this.id+".jpg?"+ thumbnailVersion;
        else
            return "";
    }

    public StreamList getStreamList() {
        return streamList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void addGroupId(int id) {this.groupIds.add(id);}

    /**
     * Offset 0 yields the bare title and later offsets prefix the start time, e.g. "20:30 News";
     * out-of-range offsets give an empty string.
     */
    public String getProgramTitle(int offset) {
        if (offset < 0 || offset >= programs.size()) {
            return "";
        }

        Program program = programs.get(offset);

        if (offset > 0) {
            return program.getTimeText() + " " + program.getTitle();
        }

        return program.getTitle();
    }

    public boolean containsGroupId(int groupId) {
        if (groupIds == null) return false;
        for (Integer id: groupIds) {
            if (id == groupId) return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public ArrayList<Program> getPrograms() {
        return programs;
    }

    public void setStreams(List<Stream> streams)
    {
        this.streamList.replaceStreams(streams);
    }

    public void setStreamList(StreamList streamList)
    {
        this.streamList = streamList;
    }

    /**
     * Falls back to the "icon:play" token rather than a URL when no positive icon version was
     * parsed.
     */
    public String getIconUrl() {
        if (iconVersion > 0)
            return "https://www.tvservice.example/images/3/" + this.id + ".png?" + iconVersion;
        else
            return "icon:play";
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getWidthType() {
        return widthType;
    }

    public Channel(){
        selected = false;
    }
}
