package com.obvivex.emmsdk.util;

/**
 * Base64 with the standard alphabet ('+' and '/') and '=' padding; no line breaks are written.
 */
public class Base64Util {
    static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

    /**
     * A decoding lookup table.
     */
    private static byte[] decodeTable = new byte[0xff];
    private static byte[] encodeTable = new byte[64];

    static {
        // 0xff marks bytes that are not Base64 characters. decode skips these.
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) 0xff;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }

        for (int i = 0, j = 26; i <= 25; i++, j++) {
            encodeTable[j] = (byte) ('a' + i);
        }

        for (int i = 0, j = 52; i <= 9; i++, j++) {
            encodeTable[j] = (byte) ('0' + i);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }


    /**
     * Translates the specified byte string into Base64 string.
     *
     * @param pArray a byte array containing binary data
     * @return A String containing only Base64 character data
     */
    public static String encode(byte[] pArray) {
        // Four output characters per started group of three input bytes. For example, 5 bytes give
        // 8 characters; empty input gives "".
        char[] result = new char[(pArray.length + 2) / 3 * 4];
        int sIx = 0, dIx = 0;
        while (sIx < pArray.length) {
            int c0 = pArray[sIx] & 0xff;                      // Take one byte from input array.
            boolean hasB = sIx + 1 < pArray.length;
            boolean hasC = sIx + 2 < pArray.length;
            int cx = (hasB ? pArray[sIx + 1] & 0xff : 0);  // Take second byte if it exists, 0 otherwise.
            int c1 = (hasC ? pArray[sIx + 2] & 0xff : 0);  // Take third byte if it exists, 0 otherwise.

            int cCombined = c0 << 16 | cx << 8 | c1;          // Put bytes together in one word.

            // encodeChars[0x40] is '=', so missing second or third input bytes become padding
            // instead of data characters.
            result[dIx + 3] = encodeChars[hasC ? cCombined & 0x3f : 0x40];    // Select base64 character according to the byte seq.
            cCombined >>= 6;                                                // Prepare next seq of six bits.
            result[dIx + 2] = encodeChars[hasB ? cCombined & 0x3f : 0x40];      // Select base64 character according to the byte seq.
            cCombined >>= 6;
            result[dIx + 1] = encodeChars[cCombined & 0x3f];
            cCombined >>= 6;
            result[dIx + 0] = encodeChars[cCombined & 0x3f];
            sIx += 3;
            dIx += 4;
        }

        return new String(result);
    }

    /**
     * Decodes Base64 data into bytes.
     *
     * @param pArray a byte array containing Base64 character data
     * @return the decoded bytes
     */
    public static byte[] decode(byte[] pArray) {
        // Everything except alphabet characters and '=' (whitespace, line breaks) is dropped
        // before decoding.
        byte[] temp = new byte[pArray.length];

        int lengthCount = 0;

        for (int i = 0; i < pArray.length; i++) {
            // Ignore all non-valid characters
            int c = pArray[i] & 0xff;
            if ((c == '=') || (c < decodeTable.length && decodeTable[c] != (byte) 0xff)) {
                temp[lengthCount++] = pArray[i];
            }
        }

        // Copy over only valid characters
        byte[] validArray = new byte[lengthCount];
        System.arraycopy(temp, 0, validArray, 0, lengthCount);

        if (lengthCount == 0) {
            return new byte[0];
        }

        // Characters beyond the last complete group of four are ignored.
        final int TOTALGROUPS = lengthCount / 4; // the total number of groups...
        int inCount = TOTALGROUPS * 4;

        // the real count of bytes (excluding padding)...
        while (inCount > 0 && validArray[inCount - 1] == '=')
            if (--inCount == 0) {
                return new byte[0];
            }
        // Each group of four yields three bytes, minus one per '='. For example, "TWE=" gives 4
        // valid chars, inCount 3, one group, so 2 bytes.
        byte[] result = new byte[inCount - TOTALGROUPS];

        int inc = 0;

        int outCounter = 0;

        // Do each group...
        for (int count = 0; count < TOTALGROUPS; count++) {

            // Four valid characters from base64 stream...
            byte ch0 = validArray[inc++];
            byte ch1 = validArray[inc++];
            byte ch2 = validArray[inc++];
            byte ch3 = validArray[inc++];

            // Are there any padding bytes?...
            if ((ch2 == '=') || (ch3 == '=')) {
                // Yes...

                byte b0 = decodeTable[ch0];
                byte b1 = decodeTable[ch1];

                // How many padding bytes are there?...
                if (ch2 == '=') {
                    // Two padding bytes...

                    // This sequence should produce just one real byte...
                    if (outCounter < result.length) {
                        result[outCounter] = (byte) ((b0 << 2) | (b1 >> 4));
                    }
                } else if (ch3 == '=') {
                    // Only one padding byte...

                    // These two sequences should produce two real bytes...
                    byte b2 = decodeTable[ch2];

                    if (outCounter < result.length) {
                        result[outCounter] = (byte) ((b0 << 2) | (b1 >> 4));
                    }
                    if (outCounter + 1 < result.length) {
                        result[outCounter + 1] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                    }
                }
                // every group advances the output by three bytes
                outCounter += 3;
            } else {
                // There are no padding bytes (ie: group of four)...

                // Look up 4 bytes because there is no padding...
                byte b0 = decodeTable[ch0];
                byte b1 = decodeTable[ch1];
                byte b2 = decodeTable[ch2];
                byte b3 = decodeTable[ch3];

                // The four bytes produce 3 real bytes...
                if (outCounter < result.length) {
                    result[outCounter] = (byte) ((b0 << 2) | (b1 >> 4));
                }
                outCounter++;
                if (outCounter < result.length) {
                    result[outCounter] = (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                }
                outCounter++;
                if (outCounter < result.length) {
                    result[outCounter] = (byte) ((b2 << 6) | b3);
                }
                outCounter++;
            }
        }

        return result;
    }

    /**
     * A lookup table for encoding.
     */
    private static char encodeChars[] = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
            '='
    };
    /**
     * This is the lookup table that is used to convert an encoded character to a byte
     */
    private static byte[] decodeLookup = new byte[256];


    static {
        for (int i = 0; i < 256; i++) {
            decodeLookup[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            decodeLookup[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            decodeLookup[i] = (byte) (i + 26 - 'a');
        }

        for (int i = '0'; i <= '9'; i++) {
            decodeLookup[i] = (byte) (i + 52 - '0');
        }

        decodeLookup['+'] = (byte) 62;
        decodeLookup['/'] = (byte) 63;
    }


    public static byte[] encodeBits(byte[] pArray) {
        int nBits4Encode = pArray.length * 8;
        int nBitsLast = nBits4Encode % 24;
        int nLoops = nBits4Encode / 24;
        byte[] result = new byte[nBitsLast != 0 ? (nLoops + 1) * 4 : nLoops * 4];

        int sIx = 0, dIx = 0;
        for (; sIx < nLoops; sIx++, dIx += 4) {
            int byte2 = pArray[sIx * 3 + 2];
            int byte1 = pArray[sIx * 3 + 1];
            int byte0 = pArray[sIx * 3 + 0];

            byte b3Rest = (byte) (byte2 & 0x03f);
            byte b2HeadTail = (byte) (byte1 & 0x00f);
            byte b1HeadTail = (byte) (byte0 & 0x003);
            byte b0Head = (byte) (byte0 >> 2);
            // byte0 is sign-extended, so >> 2 fills the top bits with ones for negative bytes. The
            // XOR clears them. For example, 0x80 gives 0xE0 ^ 0xC0 = 32.
            if ((byte0 & 0x80) != 0) {
                b0Head ^= 0xc0;
            }

            byte b1Head = (byte) (byte1 >> 4);
            // Same sign-bit correction, leaving the high four bits of byte1.
            if ((byte1 & 0x80) != 0) {
                b1Head ^= 0xf0;
            }

            byte b2Head = (byte) (byte2 >> 6);
            // Same correction, leaving the top two bits of byte2.
            if ((byte2 & 0x80) != 0) {
                b2Head ^= 0xfc;
            }

            result[dIx] = encodeTable[b0Head];
            result[dIx + 1] = encodeTable[b1Head | b1HeadTail << 4];
            result[dIx + 2] = encodeTable[b2HeadTail << 2 | b2Head];
            result[dIx + 3] = encodeTable[b3Rest];
        }

        // One leftover byte gives two characters and "==". The pre-increment makes the second '='
        // land at offset 3.
        if (nBitsLast == 8) {
            int byte0 = pArray[sIx * 3 + 0];
            byte b1HeadTail = (byte) (byte0 & 0x003);
            byte b0Head = (byte) (byte0 >> 2);
            if ((byte0 & 0x80) != 0) {
                b0Head ^= 0xc0;
            }

            result[dIx] = encodeTable[b0Head];
            result[dIx + 1] = encodeTable[b1HeadTail << 4];
            result[dIx + 2] = (byte) '=';
            result[++dIx + 2] = (byte) '=';
        } else if (nBitsLast == 16) {
            int byte0 = pArray[sIx * 3 + 0];
            int byte1 = pArray[sIx * 3 + 1];

            byte b2HeadTail = (byte) (byte1 & 0x00f);
            byte b1HeadTail = (byte) (byte0 & 0x003);
            byte b0Head = (byte) (byte0 >> 2);
            if ((byte0 & 0x80) != 0) {
                b0Head ^= 0xc0;
            }

            byte b1Head = (byte) (byte1 >> 4);
            if ((byte1 & 0x80) != 0) {
                b1Head ^= 0xf0;
            }

            result[dIx] = encodeTable[b0Head];
            result[dIx + 1] = encodeTable[b1Head | b1HeadTail << 4];
            result[dIx + 2] = encodeTable[b2HeadTail << 2];
            result[++dIx + 2] = (byte) '=';
        }

        return result;
    }
}
