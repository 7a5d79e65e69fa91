/*
 * Receives a numeric error code and a readable description.
 */
package com.norletix.audio.interfaces;

public interface AudioErrorCallback {
    void onError(int code, String info);
}
