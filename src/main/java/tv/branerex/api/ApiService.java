/*
 * Declares the app's HTTP endpoints for Retrofit, resolved against the base URL set in ApiClient.
 * Path values, query maps and field maps are merged into each request by Retrofit; JSONObject
 * results are parsed through JsonConverterFactory, while ResponseBody and Void results skip JSON
 * parsing.
 */
package tv.branerex.api;

import okhttp3.ResponseBody;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The raw body comes back unparsed so the caller can stream it; on a service built with a
     * listener, progress fires as it is read.
     */
    @GET("/download/android/branerex.apk")
    Call<ResponseBody> getApk();

    /**
     * channelId is written into the path as a decimal integer; each map entry adds one query pair.
     */
    @GET("{lang}/channels/{channel_id}/channeldata.json")
    Call<JSONObject> getChannelData(
            @Path("lang") String lang,
            @Path("channel_id") int channelId,
            @QueryMap Map<String, String> params
    );

    @GET("/custom_channel")
    Call<Void> postCustomChannel(
            @Query("user") String user,
            @Query("name") String name,
            @Query("channel_id") int serverId,
            @Query("state") int state
    );

    /**
     * The full URL is supplied per call, and a relative value resolves against the base URL.
     */
    @GET
    Call<JSONObject> getPlaylist(@Url String url, @QueryMap Map<String, String> params);

    @GET("{lang}/playerdata.json")
    Call<JSONObject> getPlayerData(
            @Path("lang") String lang,
            @QueryMap Map<String, String> params
    );

    /**
     * Form-encoded POST in which each map entry becomes one body field.
     */
    @FormUrlEncoded
    @POST("/feedback2")
    Call<JSONObject> postFeedback(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("/branerex_android_api/stats")
    Call<Void> postStats(
            @FieldMap Map<String, String> params
    );
}
