/*
 * Builds Retrofit-backed ApiService instances whose HTTP client wraps each response body so that
 * reading it reports download progress to an optional listener. buildRetrofit creates an OkHttp
 * client with an interceptor that swaps every response body for a ProgressResponseBody, then pairs
 * that client with the fixed base URL and JsonConverterFactory. ProgressResponseBody lazily wraps
 * the original source in a counting ForwardingSource. Each read adds to a running total and passes
 * the total, the content length and whether the stream has ended to the listener.
 */
package tv.branerex.api;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * The interceptor captures the listener, so every call made through the resulting service
     * reports to that one listener.
     */
    private static Retrofit buildRetrofit(final DownloadProgressListener listener) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request goes through unchanged; only the response body is replaced, and the
                // status and headers carry over through newBuilder.
                Response originalResponse = chain.proceed(chain.request());

                Response.Builder responseBuilder = originalResponse.newBuilder();
                responseBuilder.body(new ProgressResponseBody(originalResponse.body(), listener));

                return responseBuilder.build();
            }
        });

        OkHttpClient client = httpClientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://www.media-portal.example");

        builder.client(client);

        // Only JSONObject and JSONArray results go through this factory; ResponseBody and Void
        // results fall to Retrofit's built-in converters.
        builder.addConverterFactory(JsonConverterFactory.create());
        return builder.build();
    }

    public static ApiService createApiService(DownloadProgressListener listener) {
        return buildRetrofit(listener).create(ApiService.class);
    }

    public static ApiService createApiService() {
        // With a null listener, reads are still counted but nothing is reported.
        return buildRetrofit(null).create(ApiService.class);
    }

    public interface DownloadProgressListener {
        /**
         * contentLength is whatever the wrapped body reports, which is -1 when unknown; done is
         * true only on the read that returns -1.
         */
        void onProgress(long totalBytesRead, long contentLength, boolean done);
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final DownloadProgressListener listener;
        /**
         * Created on the first source() call and reused afterwards, so the running count lives in
         * a single wrapper and repeated calls do not restart it.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(wrapSource(body.source()));
            }
            return source;
        }

        private Source wrapSource(Source delegate) {
            return new ForwardingSource(delegate) {
                // Worked example: reads of 8192, 8192 and 500 bytes, then -1, report totals of
                // 8192, 16384, 16884 and 16884, with done true only on the last.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null) {
                        // Runs on whichever thread reads the body, once per read call, including
                        // the final read that finds the stream exhausted.
                        listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

}
