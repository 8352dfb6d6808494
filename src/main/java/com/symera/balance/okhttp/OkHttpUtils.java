/*
 * A small HTTP layer over one shared OkHttpClient. A builder collects the URL, tag, headers and
 * parameters, and build() resolves the target through target() and returns a RequestCall.
 * execute() enqueues the call on the singleton, turns the answer into a result on the network
 * thread through the Callback, and delivers onResponse or onError on the main thread. No callback
 * is delivered for a call cancelled by then. All requests share the singleton's dispatcher, which
 * cancelTag searches.
 */
package com.symera.balance.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.symera.balance.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client: get(), post() (form fields and files) and postString() (a text body)
 * build a request, execute(callback) runs it and calls back on the main thread, and
 * cancelTag(tag) drops what a screen started.
 * <p>
 * When the system property {@value #SERVER_PROPERTY} holds a server address
 * ("http://host:port"), every request goes to that server instead of the host its URL names.
 */
public class OkHttpUtils {
    /**
     * Read on every build(); an unset or empty value leaves URLs as they are.
     */
    public static final String SERVER_PROPERTY = "balance.server";

    /**
     * Created lazily on first use; the synchronized getInstance keeps concurrent first calls to
     * one client.
     */
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so onResponse and onError always run on the main thread whatever
     * thread the response arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // Up to 10 s to connect and 30 s between reads; running out of either time ends in
        // onFailure, reported as onError with id 0.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public void cancelTag(Object tag) {
        // Waiting and running calls are gathered into one list so a request is cancelled whether
        // or not it has started. A null tag matches nothing.
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The URL as sent: the server setting's scheme, host and port in place of the URL's own.
     */
    static HttpUrl target(String url) {
        // A malformed URL or server setting makes HttpUrl.get throw from build(), on the caller's
        // thread. The path, query and fragment are kept. For example, an https URL on port 443
        // with an http setting on port 8080 goes out over http to port 8080 with the same path and
        // query.
        HttpUrl parsed = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return parsed;
        }
        HttpUrl to = HttpUrl.get(server);
        return parsed.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    <T> void execute(Request request, final Callback<T> callback) {
        // enqueue runs the call on the dispatcher's threads, so both methods below run off the
        // main thread and hand results over through handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                fail(call, e, 0, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // A non-2xx status goes to onError with that status. An exception from parsing a
                // 2xx answer also reports the status, so a nonzero id can come with a 2xx code.
                final int status = response.code();
                try {
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("HTTP " + status), status, callback);
                        return;
                    }
                    // Parsing must read everything it needs here, because the response is closed
                    // in finally before the posted runnable runs.
                    final T result = callback.parseNetworkResponse(response, status);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked again on the main thread, so a call
                            // cancelled after its answer arrived still gets no callback.
                            if (!call.isCanceled()) {
                                callback.onResponse(result, status);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(call, e, status, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * All error paths end here. A failure caused by cancel() is dropped too, because
     * call.isCanceled() is true by then.
     */
    private void fail(final Call call, final Exception e, final int status, final Callback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, e, status);
                }
            }
        });
    }

    /**
     * What every request builder has: the URL, a tag, headers and parameters.
     */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        protected String url;
        protected Object tag;
        /**
         * Insertion-ordered; adding a key again replaces its value, and header() replaces any
         * header of the same name.
         */
        protected final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * Used as query parameters by GetBuilder and as form fields by PostFormBuilder;
         * PostStringBuilder ignores them.
         */
        protected final Map<String, String> params = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B url(String url) {
            this.url = url;
            return self();
        }

        public B tag(Object tag) {
            this.tag = tag;
            return self();
        }

        public B addHeader(String key, String value) {
            headers.put(key, value);
            return self();
        }

        public B addParams(String key, String value) {
            params.put(key, value);
            return self();
        }

        protected abstract Request.Builder request(HttpUrl target);

        public RequestCall build() {
            // target(url) is resolved here, so the server setting in force at build time is the
            // one used.
            Request.Builder builder = request(target(url)).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class GetBuilder extends RequestBuilder<GetBuilder> {
        @Override
        protected Request.Builder request(HttpUrl target) {
            HttpUrl.Builder url = target.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Added after any query the URL already has, and encoded by HttpUrl.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return new Request.Builder().url(url.build()).get();
        }
    }

    public static class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
        private final List<Object[]> files = new ArrayList<>();

        public PostFormBuilder addFile(String name, String filename, File file) {
            // Each entry holds the part name, the file name and the File, and request() casts the
            // entries back in that order.
            files.add(new Object[]{name, filename, file});
            return this;
        }

        @Override
        protected Request.Builder request(HttpUrl target) {
            RequestBody body;
            // Without files the parameters go as a URL-encoded form. One file or more switches the
            // whole body to multipart, with each parameter as its own part and each file sent as
            // application/octet-stream.
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
                for (Object[] file : files) {
                    multipart.addFormDataPart((String) file[0], (String) file[1],
                            RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
                }
                body = multipart.build();
            }
            return new Request.Builder().url(target).post(body);
        }
    }

    public static class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
        /**
         * Defaults to an empty text/plain UTF-8 body until mediaType and content are set.
         */
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        private String content = "";

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        protected Request.Builder request(HttpUrl target) {
            return new Request.Builder().url(target).post(RequestBody.create(mediaType, content));
        }
    }

    /**
     * A built request, ready to run.
     */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }

        public void execute(Callback<?> callback) {
            // Every request runs on the singleton client, so cancelTag on getInstance() can reach
            // it.
            getInstance().execute(request, callback);
        }
    }
}
