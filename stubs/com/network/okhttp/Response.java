/*
 * Stand-in for the voice library's repackaged OkHttp (com.network.okhttp), which no registry serves
 * under this name: a response, handing on to okhttp3.
 */
package com.network.okhttp;

import okhttp3.ResponseBody;

public class Response {

    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }
}
