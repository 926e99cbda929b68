/*
 * Asks the server about a channel's status when one of its streams starts and reports the answer
 * to a single listener. `checkChannel` builds a query with session and device details, keeps the
 * Retrofit call so `cancel` can abort it, and sends it asynchronously. A response body's "channel"
 * object goes to `handleResponse`, which reports a server message or maintenance flag through
 * `onMaintenance`. When "nostream" is set, it replaces the current channel's streams with the
 * returned list and then calls `onNoStreams`. Failed requests and empty bodies produce no listener
 * call.
 */
package tv.branerex.player;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.branerex.AppInfo;
import tv.branerex.BranerexApp;
import tv.branerex.api.ApiClient;
import tv.branerex.playlist2.ChannelRepository;
import tv.branerex.channel.model.Channel;
import tv.branerex.channel.model.Stream;

public class ChannelChecker {

    /**
     * Only the latest request is kept; a new check overwrites it, so `cancel` can stop only that
     * one.
     */
    private Call<JSONObject> call;
    private ChannelCheckListener listener;
    private ChannelRepository channelStore;

    public ChannelChecker() {
        channelStore = BranerexApp.instance.getAppState();
    }

    public interface ChannelCheckListener {
        void onNoStreams();
        void onMaintenance(String message, boolean stop);
    }

    public void setListener(ChannelCheckListener l) {
        listener = l;
    }

    public void checkChannel(int id, int stream_id) {
        // channels with ids from 1000 up are not checked
        if(id >= 1000)
            return;

        String android_id = Settings.Secure.getString(BranerexApp.instance.getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> map = new HashMap<>();
        map.put("player", BranerexApp.instance.getPlayerSession().getUserId());
        map.put("os", "android");
        map.put("profile", "branerex");
        map.put("stream_id", "" + stream_id);
        map.put("app_ver", "2147483646");
        map.put("android_id", android_id);
        map.put("mac_eth", AppInfo.getEthernetMac());
        map.put("mac_wifi", AppInfo.getWlanMac());
        map.put("board", AppInfo.getDeviceModel());
        map.put("manufacturer", android.os.Build.MANUFACTURER);

        // The language code and the channel id are passed with the query map; `enqueue` returns at
        // once and the callbacks arrive later on the main thread.
        call = ApiClient.createApiService().getChannelData(AppInfo.getLanguage2(), id, map);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                Log.e("http", "checkChannel " + response.code() + " " + response.body());
                // A response without a body, such as an error status, is logged and otherwise
                // ignored.
                if (response.body() != null) {
                    handleResponse(response.body().optJSONObject("channel"));
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                call.isCanceled();
            }
        });
    }

    public void cancel() {
        if(call != null) {
            call.cancel();
        }
    }

    private void handleResponse(JSONObject channel) {
        if(channel == null)
            return;

        boolean maintenance = channel.optBoolean("maintenance", false);
        String message = channel.optString("message", "");
        boolean nostream = channel.optBoolean("nostream", false);

        // The `stop` argument is the maintenance flag itself: a message "x" with maintenance false
        // gives `onMaintenance("x", false)`, and maintenance true with no message gives
        // `onMaintenance("", true)`.
        if ((message.length() > 0) || maintenance) {
            if (listener != null) listener.onMaintenance(message, maintenance);
        }

        if (nostream) {
            // The returned streams are kept in response order and replace the current channel's
            // list before the listener is told, so a restart picks from the new list.
            List<Stream> streams = new ArrayList<>();
            JSONArray streamsArray = channel.optJSONArray("streams");
            for (int j = 0; j < streamsArray.length(); j++) {
                streams.add(new Stream(streamsArray.optJSONObject(j)));
            }

            Channel current = channelStore.getCurrentChannel();
            if(current != null) {
                current.setStreams(streams);
            }

            if(listener != null)
                listener.onNoStreams();
        }
    }
}
