/*
 * One shared OkHttpClient and one Retrofit are built statically. The create overloads either use
 * them as they are or derive a client with one extra interceptor plus a matching Retrofit. Every
 * derived client keeps the base-rewriting interceptor, the Gson converter and the main-thread
 * callback executor. The rewrite reads the system property on every request, so setting or
 * clearing it affects the next call.
 */
package cn.com.solrito.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The service interfaces name absolute URLs, so the base URL is only
 * a placeholder. When the system property {@code solrito.api.base} is set (e.g.
 * {@code http://127.0.0.1:8089}), every request goes to that server with its path and query kept.
 */
public class ApiClient {
    private static final String BASE_URL = "https://api.platform.example/";
    private static final String BASE_PROPERTY = "solrito.api.base";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String base = System.getProperty(BASE_PROPERTY);
                    // HttpUrl.parse gives null for a value it cannot parse, and the request then
                    // keeps its own URL.
                    HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
                    if (baseUrl != null) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(baseUrl.scheme())
                                .host(baseUrl.host())
                                .port(baseUrl.port())
                                .build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            // Callbacks run on the main thread, where the screens update their views.
            .callbackExecutor(new Executor() {
                private final Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            })
            .build();

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Every request of the service carries {@code Authorization: Bearer <auth>}.
     */
    public static <T> T create(Class<T> service, final String auth) {
        // A new client is built per call. newBuilder shares the connection pool and keeps the
        // rewrite interceptor, which runs before this one, and header() replaces any Authorization
        // header the service set.
        OkHttpClient authClient = client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", "Bearer " + auth)
                                .build());
                    }
                })
                .build();
        // The derived Retrofit keeps the base URL, converter and callback executor, changing only
        // the client.
        return retrofit.newBuilder().client(authClient).build().create(service);
    }

    /**
     * For downloads: the listener is told how much of each response body has been read.
     */
    public static <T> T create(Class<T> service, final ProgressListener listener) {
        OkHttpClient progressClient = client.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        return retrofit.newBuilder().client(progressClient).build().create(service);
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        /**
         * Created once, so every source() call shares one running total.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long totalRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // End of stream (-1) adds nothing. Example: reads of 8192, 8192 and 1000
                        // bytes, then -1, report totals 8192, 16384, 17384 and 17384, with done
                        // true only on the last. contentLength is -1 when the server gives no
                        // length, and the listener runs on whatever thread reads the body.
                        totalRead += read != -1 ? read : 0;
                        listener.onProgress(totalRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
