/*
 * Converts between byte arrays and standard Base64 text, using the A–Z, a–z, 0–9, '+', '/'
 * alphabet with '=' padding. A static block fills an encoding table and a reverse lookup table
 * once, when the class loads. After that, encode and decode only read those tables and keep no
 * other state.
 */
package com.pellalin.core.base64;

public final class Base64
{
    /**
     * Maps a 6-bit value from 0 to 63 to its output character.
     */
    private static final char   encodeTable[] = new char[64];
    /**
     * Indexed by character code, it holds the 6-bit value of each alphabet character and -1 for
     * every other code.
     */
    private static final byte   decodeTable[] = new byte[256];

    static
    {
        int    i;

        for (i = 0; i < 26; i++)
        {
            encodeTable[i] = (char)('A' + i);
        }
        for (i = 26; i < 52; i++)
        {
            encodeTable[i] = (char)('a' + i - 26);
        }
        for (i = 52; i < 62; i++)
        {
            encodeTable[i] = (char)('0' + i - 52);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';

        for (i = 0; i < 256; i++)
        {
            decodeTable[i] = -1;
        }
        for (i = 'Z'; i >= 'A'; i--)
        {
            decodeTable[i] = (byte)(i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--)
        {
            decodeTable[i] = (byte)(i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--)
        {
            decodeTable[i] = (byte)(i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        // '=' decodes to zero, so a padded group of four runs through the same shift-and-add as a
        // full one, and the padding count later trims the extra bytes.
        decodeTable['='] = 0;
    }

    public static String encode(byte[] dataToEncode)
    {
        StringBuilder  encodedData;
        int            i;

        // Capacity is four characters for each started group of three bytes; for example, 5 bytes
        // give (5+2)/3*4 = 8.
        encodedData = new StringBuilder((dataToEncode.length + 2) / 3 * 4);

        // The loop runs only while at least three bytes remain; one or two leftover bytes go to
        // the padding branch below.
        for (i = 0; i < dataToEncode.length - 2; )
        {
            // The & 0xFF stops negative bytes from sign-extending over the higher bits of the
            // packed 24-bit value.
            int    bytes = ((dataToEncode[i++] & 0xFF) << 16) |
                           ((dataToEncode[i++] & 0xFF) <<  8) |
                            (dataToEncode[i++] & 0xFF);

            encodedData.append(encodeTable[bytes >> 18]);
            encodedData.append(encodeTable[(bytes >> 12) & 63]);
            encodedData.append(encodeTable[(bytes >>  6) & 63]);
            encodedData.append(encodeTable[bytes & 63]);
        }

        // For the tail "Ma" (0x4D, 0x61) the value is 0x4D6100, which gives T, W, E and one '='.
        // "M" alone gives T, Q and "==".
        if (i < dataToEncode.length)
        {
            int    bytes = (dataToEncode[i++] & 0xFF) << 16;
            encodedData.append(encodeTable[bytes >> 18]);
            if (i < dataToEncode.length)
            {
                bytes |= (dataToEncode[i] & 0xFF) << 8;
                encodedData.append(encodeTable[(bytes >>12) & 63]);
                encodedData.append(encodeTable[(bytes >> 6) & 63]);
            }
            else
            {
                encodedData.append(encodeTable[(bytes >>12) & 63]);
                encodedData.append('=');
            }
            encodedData.append('=');
        }

        return encodedData.toString();
    }

    public static byte[] decode(String encodedData)
    {
        byte   decodedData[];
        int    padding;
        int    i;

        padding = 0;

        for (i = encodedData.length() - 1; i >= 0 && encodedData.charAt(i) == '='; i--)
        {
            padding++;
        }

        // Every four characters hold three bytes, minus one per pad; for example, "TWE=" gives
        // 4*6/8 - 1 = 2. The loop reads four characters at a time, so the input length must be a
        // multiple of four.
        decodedData = new byte[(encodedData.length() * 6 / 8) - padding];

        for (i = 0; i < encodedData.length(); i += 4)
        {
            int    bytes = ((decodeTable[encodedData.charAt(i)] << 18) +
                            (decodeTable[encodedData.charAt(i + 1)] << 12) +
                            (decodeTable[encodedData.charAt(i + 2)] << 6) +
                            (decodeTable[encodedData.charAt(i + 3)]));

            // i*6/8 is where this group's output starts, so the group at i=4 writes from byte 3.
            // The length check drops padded bytes, so "TWE=" yields only 0x4D and 0x61.
            for (int j = 0; j < 3 && (i * 6 / 8) + j < decodedData.length; j++)
            {
                decodedData[(i * 6 / 8) + j] = (byte)(bytes >> ((2 - j) * 8));
            }
        }

        return decodedData;
    }
}
