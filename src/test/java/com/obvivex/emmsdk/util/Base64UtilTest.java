/*
 * Compares Base64Util's encode, encodeBits and decode with java.util.Base64 on sample text, on
 * inputs of every tail length, and on wrapped input that holds stray bytes.
 */
package com.obvivex.emmsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

public class Base64UtilTest {

    @Test
    public void encodedTextDecodesBackToTheSameBytes() {
        byte[] data = "policy:{\"camera\":0}".getBytes(StandardCharsets.UTF_8);
        String encoded = Base64Util.encode(data);
        assertEquals(Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, Base64Util.decode(encoded.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void everyTailLengthIsPaddedAndDecodedLikeStandardBase64() {
        // Lengths 0 to 3 cover no group, one byte ("=="), two bytes ("=") and a full group; bytes
        // with the high bit set check the sign handling of encodeBits.
        for (int length = 0; length <= 3; length++) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                // i=0 gives 0xf1 and i=1 gives 0xac, both with the high bit set, while i=2 gives
                // 0x67.
                data[i] = (byte) (0xf1 - 0x45 * i);
            }
            String expected = Base64.getEncoder().encodeToString(data);

            assertEquals("encode " + length, expected, Base64Util.encode(data));
            assertArrayEquals("encodeBits " + length,
                    expected.getBytes(StandardCharsets.US_ASCII), Base64Util.encodeBits(data));
            assertArrayEquals("decode " + length,
                    data, Base64Util.decode(expected.getBytes(StandardCharsets.US_ASCII)));
        }
    }

    @Test
    public void decodeSkipsLineBreaksAndOtherNonAlphabetBytes() {
        byte[] data = new byte[100];
        // Seed 3 keeps the 100 bytes the same on every run. The MIME encoder breaks its 136
        // characters with a CRLF after 76 of them, and a trailing newline is added after that.
        new Random(3).nextBytes(data);
        String wrapped = Base64.getMimeEncoder().encodeToString(data) + "\n";

        assertArrayEquals(data, Base64Util.decode(wrapped.getBytes(StandardCharsets.US_ASCII)));
        // Only a line break and padding remain once non-alphabet bytes are skipped, so nothing is
        // decoded and the result is an empty array.
        assertArrayEquals(new byte[0], Base64Util.decode("\r\n==".getBytes(StandardCharsets.US_ASCII)));
    }
}
