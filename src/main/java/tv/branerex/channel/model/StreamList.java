/*
 * Wraps a channel's mutable list of streams; getStreams returns that live list, and replaceStreams
 * empties it before copying in new entries, keeping the same list object.
 */
package tv.branerex.channel.model;

import java.util.ArrayList;
import java.util.List;

public class StreamList {
    ArrayList<Stream> streams = new ArrayList<Stream>();

    public ArrayList<Stream> getStreams () {
        return streams;
    }

    public void addStream(Stream stream) {
        this.streams.add(stream);
    }

    public void replaceStreams(List<Stream> streams){
        this.streams.clear();
        this.streams.addAll(streams);
    }
}
