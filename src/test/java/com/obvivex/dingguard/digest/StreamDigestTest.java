/*
 * Tests StreamDigest, which buffers input in 64-byte blocks and yields a 32-byte digest. It also
 * tests DigestCore.pad, which appends the 0x80 byte and a bit length that counts blocks already
 * compressed. The digest must not depend on how the input is split across update calls.
 */
package com.obvivex.dingguard.digest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class StreamDigestTest {

    /**
     * Feeds the data in chunks of the given size, with the last chunk taking what is left; for
     * example, 300 bytes at 63 give four chunks of 63 and one of 48.
     */
    private static byte[] digestOf(byte[] data, int chunk) {
        StreamDigest sd = new StreamDigest();
        for (int off = 0; off < data.length; off += chunk) {
            sd.update(data, off, Math.min(chunk, data.length - off));
        }
        byte[] out = new byte[32];
        sd.digest(out);
        return out;
    }

    private static String hex(byte[] b) {
        // The %064x format left-pads with zeros, so a digest with leading zero bytes still prints
        // as 64 hex digits.
        return String.format("%064x", new BigInteger(1, b));
    }

    @Test
    public void exactlyOneFullBlockGivesTheSecondPublishedExample() {
        // 64 bytes fill the buffer exactly: it stays buffered and is padded into a second block.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append("abcd");
        }
        assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
                hex(digestOf(sb.toString().getBytes(StandardCharsets.US_ASCII), 64)));
    }

    @Test
    public void splittingTheInputAcrossBlockBoundariesDoesNotChangeTheDigest() {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 37 + 11);
        }
        byte[] whole = digestOf(data, data.length);
        // Chunk sizes of 1, 63, 65 and 200 put block boundaries at different points inside chunks
        // and between them.
        assertArrayEquals(digestOf(data, 1), whole);
        assertArrayEquals(digestOf(data, 63), whole);
        assertArrayEquals(digestOf(data, 65), whole);
        assertArrayEquals(digestOf(data, 200), whole);
    }

    @Test
    public void paddingSpillsIntoASecondBlockWhenTheLengthDoesNotFit() {
        // 55 bytes leave room for the 0x80 byte and the 64-bit length; 56 do not.
        byte[] fits = DigestCore.pad(new byte[55], 0);
        assertEquals(64, fits.length);
        assertEquals((byte) 0x80, fits[55]);
        // Only the low two bytes of the length are read, which is enough for counts this small,
        // such as 55 * 8 = 440 bits.
        assertEquals(55 * 8, ((fits[62] & 0xff) << 8) | (fits[63] & 0xff));

        byte[] spills = DigestCore.pad(new byte[56], 0);
        assertEquals(128, spills.length);
        assertEquals((byte) 0x80, spills[56]);
        assertEquals(56 * 8, ((spills[126] & 0xff) << 8) | (spills[127] & 0xff));

        // Blocks already compressed count towards the length: 2 blocks + 3 bytes = 1048 bits.
        byte[] after = DigestCore.pad(new byte[3], 2);
        assertEquals(64, after.length);
        assertEquals(2 * 512 + 3 * 8, ((after[62] & 0xff) << 8) | (after[63] & 0xff));
    }
}
