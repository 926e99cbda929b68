package tv.branerex.database;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores a channel's group ids in the TvChannel.groupIds column as a JSON array text, e.g. [888].
 */
public class GroupIdsConverter {

    /** null for a channel without a list, stored as NULL. */
    public static String serializeGroupIds(ArrayList<Integer> groupIds) {
        // A null list stays null rather than "[]", so NULL and an empty list stay distinct in the
        // column.
        return groupIds == null ? null : new JSONArray(groupIds).toString();
    }

    /** NULL or bad text gives an empty list. */
    public static ArrayList<Integer> parseGroupIds(String str) {
        ArrayList<Integer> groupIds = new ArrayList<>();
        if (str == null) return groupIds;
        try {
            JSONArray json = new JSONArray(str);
            for (int i = 0; i < json.length(); i++) {
                // A non-integer element throws, so the list keeps the ids parsed before it.
                groupIds.add(json.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupIds;
    }
}
