package tv.branerex.api;

import e.d0;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.b_2;
import retrofit2.p.c_2;
import retrofit2.p.d_2;
import retrofit2.p.e_2;
import retrofit2.p.l;
import retrofit2.p.p;
import retrofit2.p.q;
import retrofit2.p.r;

public interface ApiService {

    @e_2("/download/android/branerex.apk")
    b_2<d0> getApk();

    /**
     * Path segments come from lang and channel_id, and the map adds any extra query parameters.
     */
    @e_2("{lang}/channels/{channel_id}/channeldata.json")
    b_2<JSONObject> getChannelData(
            @p("lang") String lang,
            @p("channel_id") int channelId,
            @r Map<String, String> params
    );

    @e_2("/custom_channel")
    b_2<Void> postCustomChannel(
            @q("user") String user,
            @q("name") String name,
            @q("channel_id") int serverId,
            @q("state") int state
    );

    @e_2("{lang}/playerdata.json")
    b_2<JSONObject> getPlayerData(
            @p("lang") String lang,
            @r Map<String, String> params
    );

    /**
     * Form-encoded POST; the map entries become the form fields.
     */
    @d_2
    @l("/feedback2")
    b_2<JSONObject> postFeedback(
            @c_2 Map<String, String> params
    );

    @d_2
    @l("/branerex_android_api/stats")
    b_2<Void> postStats(
            @c_2 Map<String, String> params
    );
}
