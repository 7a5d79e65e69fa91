/*
 * Declares an empty nested Marker interface; neither type has members.
 */
package com.quadatra.voice.lib.session;

public interface Events {
    interface Marker {

    }
}
