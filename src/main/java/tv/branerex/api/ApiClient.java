package tv.branerex.api;

import e.c0;
import e.d0;
import e.u;
import e.v;
import e.x;

import f.c_2;
import f.e_2;
import f.h;
import f.l;
import f.s;

import java.io.IOException;

import retrofit2.m;

public class ApiClient {

    private static m buildRetrofit(final DownloadProgressListener listener) {

        e.i0.a_2 loggingInterceptor = new e.i0.a_2();
        // The logging interceptor is built but never added to the client below.
        loggingInterceptor.a(e.i0.a_2.a_3.BODY);

        x.b_2 httpClientBuilder = new x.b_2();
        // Every response body is wrapped so its reads report download progress.
        httpClientBuilder.a(new u() {
            @Override
            public c0 a(u.a_2 chain) throws IOException {
                c0 originalResponse = chain.a(chain.b());

                c0.a_2 responseBuilder = originalResponse.w();
                responseBuilder.a(new ProgressResponseBody(originalResponse.p(), listener));

                return responseBuilder.a();
            }
        });

        x client = httpClientBuilder.a();

        m.b_2 builder = new m.b_2();
        // Relative paths in ApiService resolve against this base URL.
        builder.a("https://www.media-portal.example");

        builder.a(client);

        builder.a(JsonConverterFactory.create());
        return builder.a();
    }

    public static ApiService createApiService(DownloadProgressListener listener) {
        return buildRetrofit(listener).a(ApiService.class);
    }

    public static ApiService createApiService() {
        return buildRetrofit(null).a(ApiService.class);
    }

    public interface DownloadProgressListener {
        void onProgress(long totalBytesRead, long contentLength, boolean done);
    }

    private static class ProgressResponseBody extends d0 {

        private final d0 body;
        private final DownloadProgressListener listener;
        private e_2 source;

        ProgressResponseBody(d0 body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public long q() {
            return body.q();
        }

        @Override
        public v r() {
            return body.r();
        }

        @Override
        public e_2 s() {
            if (source == null) {
                // The buffered source is created once and cached, so repeated calls share a single
                // progress count.
                source = l.a(wrapSource(body.s()));
            }
            return source;
        }

        private s wrapSource(s source1) {
            return new h(source1) {
                long totalBytesRead = 0L;

                @Override
                public long b(c_2 sink, long byteCount) {
                    long bytesRead = super.b(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null) {
                        // Content length may be -1 when the server does not send it.
                        listener.onProgress(totalBytesRead, body.q(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

}
