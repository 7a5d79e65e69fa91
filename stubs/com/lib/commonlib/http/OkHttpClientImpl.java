/*
 * Stand-in for the common library's HTTP client (com.lib.commonlib), which no registry serves:
 * POSTs (or a GET when the body is null) handed on to okhttp3. enqueue calls back on OkHttp's
 * thread; execute calls back on the caller's thread before it returns. A host routed by the run
 * setting of standin.ExampleHosts (system property standin.route.<host>) goes to plain http on
 * 127.0.0.1 at the routed port, as it does for HttpURLConnection.
 */
package com.lib.commonlib.http;

import com.network.okhttp.Call;
import com.network.okhttp.Callback;
import com.network.okhttp.Response;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpClientImpl {

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String OCTET = "application/octet-stream";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(routed(chain.request())))
            .build();

    public void enqueue(String url, String body, Callback callback) {
        enqueue(url, body, TEXT, callback);
    }

    public void enqueue(String url, String body, String contentType, final Callback callback) {
        final Call call = new Call(client.newCall(request(url,
                body == null ? null : RequestBody.create(body, MediaType.parse(contentType)))));
        call.raw().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                try (okhttp3.Response r = response) {
                    callback.onResponse(call, new Response(r));
                }
            }
        });
    }

    public void execute(String url, byte[] body, Callback callback) {
        execute(request(url, RequestBody.create(body, MediaType.parse(OCTET))), callback);
    }

    public void execute(String url, String body, String contentType, Callback callback) {
        execute(request(url, RequestBody.create(body, MediaType.parse(contentType))), callback);
    }

    private void execute(Request request, Callback callback) {
        Call call = new Call(client.newCall(request));
        okhttp3.Response response;
        try {
            response = call.raw().execute();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return;
        }
        try (okhttp3.Response r = response) {
            callback.onResponse(call, new Response(r));
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }

    private static Request request(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url);
        return (body == null ? builder.get() : builder.post(body)).build();
    }

    private static Request routed(Request request) {
        String port = System.getProperty("standin.route." + request.url().host());
        if (port == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme("http").host("127.0.0.1").port(Integer.parseInt(port)).build();
        return request.newBuilder().url(url).build();
    }
}
