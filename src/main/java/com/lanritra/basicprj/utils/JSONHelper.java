package com.lanritra.basicprj.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;

public class JSONHelper {

    /**
     * Parses a JSON array into a new collection of the given class, one element of elemClass per
     * array item.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Collection<T> parseCollection(String json, Class<? extends Collection> collectionClass,
                                                    Class<T> elemClass) throws JSONException {
        // Malformed or non-array input throws JSONException before any collection is created.
        JSONArray array = new JSONArray(json);
        Collection<T> result;
        try {
            // The collection class needs an accessible no-argument constructor, otherwise
            // JSONException.
            result = collectionClass.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + collectionClass.getName());
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Each item goes back to JSON text so Gson can map it to elemClass.
            result.add(gson.fromJson(array.get(i).toString(), elemClass));
        }
        return result;
    }
}
