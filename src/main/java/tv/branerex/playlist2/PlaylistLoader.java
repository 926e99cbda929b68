/*
 * Fetches the playlist from the server with Retrofit, sending user and device details as query
 * parameters, and parses the JSON reply into channels, groups and a few settings kept in fields. A
 * LoadListener's onLoaded fires once parsing is done, and the results are then read through the
 * getters. A reply with no body or a failed connection is reported through onLoadError with a
 * message instead. A missing channels or groups array leaves the earlier list in place.
 */
package tv.branerex.playlist2;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;
import tv.branerex.api.ApiClient;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.ChannelSummary;

public class PlaylistLoader {

    private ArrayList<LoadListener> listeners = new ArrayList<>();

    private Call<JSONObject> request;
    private ArrayList<Channel> channels = new ArrayList<>();
    private ArrayList<ChannelSummary> groups = new ArrayList<>();
    private long versionCode = 0;
    private long serverTimeOffset = 0;
    /**
     * Used only until the first reply, which sets it from the "interval" field.
     */
    private long refreshInterval = 720000L;
    private String alert = "";

    private void notifyError(String message) {
        for (LoadListener listener : listeners) {
            listener.onLoadError(message);
        }
    }

    private void notifyLoaded() {
        for (LoadListener listener : listeners) {
            listener.onLoaded();
        }
    }

    public ArrayList<ChannelSummary> getGroups() {
        return groups;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void load() {
        // send the request of the current playlist
        // to the server

        Map<String, String> params = new HashMap<>();

        params.put("os", "android");
        params.put("profile", "branerex");
        params.put("user", BranerexApp.instance.getPlayerSession().getUserId());
        params.put("av", AppInfo.getAppVersion());
        params.put("m", AppInfo.getModel());
        params.put("b", AppInfo.getBrand());
        params.put("manufacturer", Build.MANUFACTURER);

        request = ApiClient.createApiService().getPlaylist(AppInfo.getPlaylistUrl(), params);

        request.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.body() != null) {
                    // if the response contains an object
                    // parse the object

                    JSONObject data = response.body();
                    versionCode = data.optInt("version_code", 0);
                    // In seconds: local time minus the server's "now". With local 1000 and server
                    // 940 the offset is 60. Without "now" the default is local time, so the offset
                    // is about zero.
                    serverTimeOffset = System.currentTimeMillis() / 1000 - data.optLong("now", System.currentTimeMillis() / 1000);
                    // The field is in seconds and converted to milliseconds; the default of 7200
                    // gives 7,200,000.
                    refreshInterval = data.optLong("interval", 7200L) * 1000;
                    alert = data.optString("alert", "");

                    // parse different parts of the response
                    parseChannels(data.optJSONArray("channels"));
                    // Channels and groups are both parsed before listeners are told, so onLoaded
                    // sees a complete set.
                    parseGroups(data.optJSONArray("groups"));
                    notifyLoaded();
                } else {
                    // to handle the error
                    notifyError("Ошибка загрузки плейлиста. " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // to handle the error
                t.printStackTrace();
                // The exception's message is appended to a fixed prefix for the listener.
                notifyError("Ошибка подключения к интернету. " + t.getLocalizedMessage());
            }
        });
    }

    public void clearListeners() {
        listeners.clear();
    }

    private void parseGroups(JSONArray data) {
        // A missing array keeps the groups from the previous load.
        if (data == null) return;
        groups.clear();

        for (int i = 0; i < data.length(); i++) {
            // Each group is an array of id, name and icon path; the path is appended to a fixed
            // host prefix.
            JSONArray group = data.optJSONArray(i);
            int id = group.optInt(0);
            String name = group.optString(1);
            String iconUrl = "https://www.tvsite.example" + group.optString(2);
            groups.add(new ChannelSummary(id, name, iconUrl));
        }
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void addListener(LoadListener listener) {
        // to be notified about the load status
        listeners.add(listener);
    }

    /**
     * request stays null until the first load, so cancel does nothing before then.
     */
    public void cancel() {
        // to cancel the load
        if (request != null)
            request.cancel();
    }

    private void parseChannels(JSONArray data) {
        // A missing array keeps the channels from the previous load.
        if (data == null) return;
        // ChannelRepository.loadChannels copies this list, so clearing it here leaves the shown one.
        channels.clear();

        for (int i = 0; i < data.length(); i++) {
            channels.add(new Channel(data.optJSONObject(i), false));
        }
    }

    public String getAlert() {
        return alert;
    }

    public interface LoadListener {
        void onLoaded();

        void onLoadError(String message);
    }

}
