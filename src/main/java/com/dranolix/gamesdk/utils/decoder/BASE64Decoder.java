/*
 * Exposes Base64.decode as an instance method named decodeBuffer.
 */
package com.dranolix.gamesdk.utils.decoder;

import com.pellalin.core.base64.Base64;

import java.io.IOException;

/**
 * Base64 解码，交给 com.pellalin.core.base64.Base64
 */
public class BASE64Decoder {
	public byte[] decodeBuffer(String text) throws IOException {
		return Base64.decode(text);
	}
}
