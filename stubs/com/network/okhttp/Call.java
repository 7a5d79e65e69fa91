/*
 * Stand-in for the voice library's repackaged OkHttp (com.network.okhttp), which no registry serves
 * under this name: a call, handing on to okhttp3.
 */
package com.network.okhttp;

public class Call {

    private final okhttp3.Call call;

    public Call(okhttp3.Call call) {
        this.call = call;
    }

    public okhttp3.Call raw() {
        return call;
    }
}
