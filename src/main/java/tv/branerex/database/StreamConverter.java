/*
 * Converts a StreamList to and from the JSON array text kept in the streamsList column, with one
 * object of id, bitrate and url per stream. Both directions catch JSONException and return what
 * was built so far.
 */
package tv.branerex.database;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.branerex.channel.model.Stream;
import tv.branerex.channel.model.StreamList;

public class StreamConverter {

    /**
     * Malformed JSON is only printed: the result holds the streams parsed before the error,
     * possibly none, so callers always get a StreamList.
     */
    public static StreamList parseStreams(String str) {
        StreamList streams = new StreamList();
        try {
            JSONArray jsonStreams = new JSONArray(str);

            for (int i = 0; i < jsonStreams.length(); i++) {
                JSONObject stream = jsonStreams.getJSONObject(i);

                streams.addStream(new Stream(stream));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return streams;
    }

    /**
     * An empty stream list serializes to "[]"; on a JSONException the objects added before it are
     * still returned.
     */
    public static String serializeStreams(StreamList streamList) {
        JSONArray json = new JSONArray();
        try {
            for (Stream stream : streamList.getStreams()) {
                JSONObject obj = new JSONObject();
                obj.put("id", stream.getId());
                obj.put("bitrate", stream.getBitrate());
                obj.put("url", stream.getUrl());
                json.put(obj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("converter" , "to str " +json.toString() );
        return json.toString();
    }


}
