package com.lanritra.basicprj.utils.http;

/**
 * One form field of a CSDK server request.
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
