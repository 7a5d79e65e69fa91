/*
 * Reads channel data in two ways. getChannelInfoMap opens the installed APK and finds the ZIP
 * end-of-central-directory record. From there it steps back to the APK Signing Block just before
 * the central directory and returns the value stored under one pair id, parsed as a flat JSON
 * object. getChannelFromApk re-keys the map from Utils with a prefix. All file reads go through
 * read, which returns little-endian buffers as the ZIP and signing-block formats require.
 */
package com.raldanor.channel;

import android.content.Context;

import com.dranolix.gamesdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 渠道信息读取。getChannelInfoMap 读打包工具写在 APK 签名块中的渠道 JSON（id 0x71777777）；
 * getChannelFromApk 读 META-INF/yl_ 文件名或清单 meta-data（{@link Utils#getChannelFromApk}），键名加 "ylsdk_" 前缀。
 */
public class PUDChannelReader {

    private static final String KEY_PREFIX = "ylsdk_";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * 签名块中的渠道信息；APK 没有该块时返回 null
     */
    public static Map<String, String> getChannelInfoMap(Context context) throws IOException, JSONException {
        String json = readSigningBlockValue(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
        if (json == null) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * 从 APK 文件名/清单读取的渠道信息，三个键都在，缺省为 "0"
     */
    public static Map<String, String> getChannelFromApk(Context context) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : Utils.getChannelFromApk(context).entrySet()) {
            // Each key gains the prefix, so a key k from Utils becomes "ylsdk_" + k.
            map.put(KEY_PREFIX + entry.getKey(), entry.getValue());
        }
        return map;
    }

    private static String readSigningBlockValue(File apk, int id) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The EOCD record is 22 bytes and may be followed by a comment of up to 0xffff bytes,
            // so it lies within the last 65557 bytes; a smaller file is read whole.
            int tailLength = (int) Math.min(length, 22 + 0xffff);
            ByteBuffer tail = read(file, length - tailLength, tailLength);
            int eocd = -1;
            // Scans backwards from the last offset where a whole 22-byte record fits, so the match
            // nearest the end of the file wins.
            for (int i = tailLength - 22; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_MAGIC) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Offset 16 of the EOCD holds the start of the central directory as an unsigned 32-bit
            // value, hence the mask.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            // A signing block with no pairs still takes 32 bytes: an 8-byte leading size, an
            // 8-byte trailing size and the 16-byte magic. A smaller offset therefore means no
            // block can fit.
            if (centralDirOffset < 32) {
                return null;
            }
            // The block ends right at the central directory. Its last 24 bytes are the repeated
            // size followed by the magic, which is read as two little-endian longs.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            // 块结构：size(8) + [len(8) id(4) value]... + size(8) + magic(16)，size 不含开头的 8 字节
            long blockSize = footer.getLong(0);
            // blockSize counts from just after the leading size through the magic, so
            // centralDirOffset - blockSize is where the pairs start, and leaving off the 24-byte
            // footer keeps only the pairs. Example: blockSize 4096 at offset 100000 reads 4072
            // bytes from 95904.
            ByteBuffer pairs = read(file, centralDirOffset - blockSize, (int) (blockSize - 24));
            int pos = 0;
            // Each pair is an 8-byte length, which counts the 4-byte id, then the id and the
            // value; the loop stops once fewer than 12 bytes remain for a pair header.
            while (pos + 12 <= pairs.capacity()) {
                long pairLength = pairs.getLong(pos);
                if (pairs.getInt(pos + 8) == id) {
                    // The value is the pairLength - 4 bytes after the id, decoded as UTF-8.
                    return new String(pairs.array(), pos + 12, (int) pairLength - 4, "UTF-8");
                }
                // Skips the length field plus the id and value it counts.
                pos += 8 + pairLength;
            }
            return null;
        }
    }

    /**
     * Reads exactly length bytes at position; readFully throws EOFException if the file ends
     * first.
     */
    private static ByteBuffer read(RandomAccessFile file, long position, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
