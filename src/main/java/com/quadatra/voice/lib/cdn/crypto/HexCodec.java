/*
 * Converts bytes to lowercase hex text, two characters per byte, and back, so encrypted bodies can
 * travel as strings. For example, bytes {10, -1} become "0aff", and fromHex("0aff") gives them
 * back.
 */
package com.quadatra.voice.lib.cdn.crypto;

public class HexCodec {
    public static String toHex(byte[] messageBytes) {
        int temp;
        int len = messageBytes.length;
        StringBuffer hex = new StringBuffer(len * 2);//每个字节占两个十六进制字符

        for (int i = 0; i < len; i++) {
            temp = messageBytes[i];
            // Adds 256 to map a signed byte to its unsigned value; one pass is enough because
            // bytes are never below -128. For example, -1 becomes 255.
            while (temp < 0) {
                temp = temp + 256;//转为无符号值
            }
            // Padding keeps every byte at two characters, so 10 becomes "0a" and fromHex's pairs
            // stay aligned.
            if (temp < 16) {
                hex.append("0");
            }
            hex.append(Integer.toString(temp, 16));
        }

        return hex.toString();
    }

    public static byte[] fromHex(String hexStr) {
        byte[] hexBytes = hexStr.getBytes();
        byte[] bytes = new byte[hexBytes.length / 2];
        // Expects an even-length string of hex digits. Each pair is parsed as 0 to 255 and cast to
        // a byte, so "ff" becomes -1.
        for (int i = 0; i < hexBytes.length; i = i + 2) {
            String tmp = new String(hexBytes, i, 2);
            bytes[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }
        return bytes;
    }
}
