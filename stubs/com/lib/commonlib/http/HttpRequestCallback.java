/*
 * Stand-in for the common library's HTTP callback (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.http;

public interface HttpRequestCallback<T> {

    void onResult(T result);

    void onError(Exception e);
}
