/*
 * Stand-in for the voice library's repackaged OkHttp (com.network.okhttp), which no registry serves
 * under this name: the callback of a call.
 */
package com.network.okhttp;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
