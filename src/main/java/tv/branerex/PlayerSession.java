/*
 * Wraps one SharedPreferences file in typed getters and setters; each setter writes through
 * apply(), so the value is visible in memory at once and saved to disk in the background. Several
 * getters alias others (bitrate reads quality, app check reads the playlist-update flag, session
 * id reads the user id), so writing one changes what the other returns. Missing keys give fixed
 * defaults, and the user id is created on its first read. Favourite ids are kept as one
 * comma-separated string.
 */
package tv.branerex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * The app's stored settings and state, kept in the SharedPreferences file "UserInfo" that the
 * older screens also use (the user id is shared with them). Quality and bitrate are one value:
 * the settings dialog writes it, the player reads it.
 */
public class PlayerSession {
    private final SharedPreferences prefs;

    public PlayerSession(Context context) {
        // A private file opened by name, so every instance, whatever context of the app made it,
        // reads and writes the same values.
        prefs = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public int getQuality() {
        return prefs.getInt("quality", 1000);
    }

    public void setQuality(int quality) {
        prefs.edit().putInt("quality", quality).apply();
    }

    public int getBitrate() {
        return getQuality();
    }

    public void setBitrate(int bitrate) {
        setQuality(bitrate);
    }

    /** 1 OpenMax, 2 MediaPlayer, 3 ExoPlayer. */
    public int getPlayerType() {
        return prefs.getInt("player_type", 3);
    }

    public void setPlayerType(int type) {
        prefs.edit().putInt("player_type", type).apply();
    }

    public boolean wasGreetingShown(int versionCode) {
        // There is one flag per version code, e.g. "greeting_42", so a new version code starts
        // unshown while the older flags stay stored.
        return prefs.getBoolean("greeting_" + versionCode, false);
    }

    public void setGreetingShown(int versionCode) {
        prefs.edit().putBoolean("greeting_" + versionCode, true).apply();
    }

    public long getUpdateTime() {
        return prefs.getLong("update_time", 0);
    }

    public void setUpdateTime(long time) {
        prefs.edit().putLong("update_time", time).apply();
    }

    public boolean getUpdateStat() {
        return prefs.getBoolean("update_stat", false);
    }

    public void setUpdateStat(boolean sent) {
        prefs.edit().putBoolean("update_stat", sent).apply();
    }

    public boolean getPlUpdate() {
        return prefs.getBoolean("pl_update", false);
    }

    public void setPlUpdate(boolean found) {
        prefs.edit().putBoolean("pl_update", found).apply();
    }

    /** Sent as app_check, as getPlUpdate is. */
    public boolean getAppCheck() {
        return getPlUpdate();
    }

    public void setChannelId(int id) {
        prefs.edit().putInt("channel_id", id).apply();
    }

    public int getLastChannelId() {
        // -1 means no channel was saved yet; the group id defaults to 0 instead.
        return prefs.getInt("channel_id", -1);
    }

    public void saveGroupId(int id) {
        prefs.edit().putInt("group_id", id).apply();
    }

    public int getLastGroupId() {
        return prefs.getInt("group_id", 0);
    }

    /** The user's id: 16 hex digits, made once and kept, as the older PlayerManager does. */
    public String getUserId() {
        String id = prefs.getString("userId", null);
        if (id == null) {
            // A random long printed as 16 zero-padded hex digits, e.g. 0x1f gives
            // "000000000000001f"; a negative long prints its unsigned form, so the length is
            // always 16.
            id = String.format("%016x", new Random().nextLong());
            // Stored on the first read, so later calls and other readers of the file get the same
            // id.
            prefs.edit().putString("userId", id).apply();
        }
        return id;
    }

    public String getSessionId() {
        return getUserId();
    }

    /** 0 normal, 1 full (stretch), 2 crop. */
    public int getVideoSize() {
        return prefs.getInt("video_size", 0);
    }

    public void setVideoSize(int size) {
        prefs.edit().putInt("video_size", size).apply();
    }

    public Collection<Integer> getFavoriteIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // An empty stored string splits into one empty token, which is skipped, giving an empty
        // list; each other token must be an integer for valueOf.
        for (String id : prefs.getString("favorite_ids", "").split(",")) {
            if (!id.isEmpty()) ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public void saveFavoriteIds(ArrayList<Integer> ids) {
        StringBuilder s = new StringBuilder();
        for (Integer id : ids) {
            // Joined with commas and no spaces, e.g. [3, 7] becomes "3,7"; an empty list stores
            // "", which reads back as an empty list.
            s.append(s.length() > 0 ? "," : "").append(id);
        }
        prefs.edit().putString("favorite_ids", s.toString()).apply();
    }

    public void saveTimeOffset(long offset) {
        prefs.edit().putLong("time_offset", offset).apply();
    }
}
