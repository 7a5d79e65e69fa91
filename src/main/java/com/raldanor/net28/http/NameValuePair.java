/*
 * Name and value of one form field, as read by HttpToolkit.doPost.
 */
package com.raldanor.net28.http;

/**
 * 表单参数
 */
public interface NameValuePair {
    String getName();

    String getValue();
}
