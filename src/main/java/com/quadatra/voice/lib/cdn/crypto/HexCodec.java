package com.quadatra.voice.lib.cdn.crypto;

public class HexCodec {
    public static String toHex(byte[] messageBytes) {
        int temp;
        int len = messageBytes.length;
        StringBuffer md5StrBuff = new StringBuffer(len * 2);//每个字节占两个十六进制字符

        for (int i = 0; i < len; i++) {
            temp = messageBytes[i];
            while (temp < 0) {
                temp = temp + 256;//转为无符号值
            }
            if (temp < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toString(temp, 16));
        }

        return md5StrBuff.toString();
    }

    public static byte[] fromHex(String hexStr) {
        byte[] bcds = hexStr.getBytes();
        byte[] ncds = new byte[bcds.length / 2];
        for (int i = 0; i < bcds.length; i = i + 2) {
            String tmp = new String(bcds, i, 2);
            ncds[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }
        return ncds;
    }
}
