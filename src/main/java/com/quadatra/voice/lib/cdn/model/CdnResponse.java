/*
 * Target type for the decrypted JSON reply of the CDN query.
 */
package com.quadatra.voice.lib.cdn.model;

public class CdnResponse {
}
