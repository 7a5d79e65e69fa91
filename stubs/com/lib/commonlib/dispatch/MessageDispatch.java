/*
 * Stand-in for the common library's dispatcher (com.lib.commonlib), which no registry serves: the
 * voice library's only way out to its host. The host (Unity C#, through a proxy of DispatchListener)
 * adds a listener; every dispatch reaches each listener on the thread that dispatched it.
 */
package com.lib.commonlib.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDispatch {

    public interface DispatchListener {
        /** The result of sending a message: success, the message's id and the message sent. */
        void onSendResult(boolean success, int messageId, Object message);

        /** A reply or notice from the server. */
        void onMessage(int messageId, Object message);

        void onStatus(int code, String msg);

        void onError(int code, String msg);
    }

    private static final MessageDispatch instance = new MessageDispatch();

    private final List<DispatchListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageDispatch getInstance() {
        return instance;
    }

    public void addListener(DispatchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DispatchListener listener) {
        listeners.remove(listener);
    }

    public void dispatchMessage(boolean success, int messageId, Object message) {
        for (DispatchListener listener : listeners) {
            listener.onSendResult(success, messageId, message);
        }
    }

    public void dispatchMessage(int messageId, Object message) {
        for (DispatchListener listener : listeners) {
            listener.onMessage(messageId, message);
        }
    }

    public void dispatchStatus(int code, String msg) {
        for (DispatchListener listener : listeners) {
            listener.onStatus(code, msg);
        }
    }

    public void dispatchError(int code, String msg) {
        for (DispatchListener listener : listeners) {
            listener.onError(code, msg);
        }
    }
}
