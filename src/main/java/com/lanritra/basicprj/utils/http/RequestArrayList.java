package com.lanritra.basicprj.utils.http;

import com.raldanor.net28.http.NameValuePair;

import java.util.ArrayList;

/**
 * The fields of one request, in send order.
 */
public class RequestArrayList<E extends NameValuePair> extends ArrayList<E> {

    /**
     * Adds the field unless its value is null, so no field goes out as the text "null".
     */
    public boolean checkAndAdd(E pair) {
        // A null pair is dropped too, returning false. An empty string value is still added.
        if (pair == null || pair.getValue() == null) {
            return false;
        }
        return add(pair);
    }
}
