package taurus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The header in front of data encrypted for a conversation: two marker bytes, a version byte, the
 * length of the cid (two bytes, big-endian) and the cid in UTF-8. The encrypted payload follows it.
 */
public final class EncryptHeaderParser {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte MARK_0 = (byte) 0xDE;
    private static final byte MARK_1 = (byte) 0xC1;
    private static final byte VERSION = 1;
    private static final int FIXED_SIZE = 5;
    private static final int MAX_CID_LENGTH = 0xFFFF;

    private EncryptHeaderParser() {
    }

    /** The header for cid followed by data; null when data is null or the cid can't be written. */
    public static byte[] wrap(String cid, byte[] data) {
        if (data == null || cid == null) {
            return null;
        }
        byte[] cidBytes = cid.getBytes(UTF8);
        if (cidBytes.length > MAX_CID_LENGTH) {
            return null;
        }
        byte[] out = new byte[FIXED_SIZE + cidBytes.length + data.length];
        out[0] = MARK_0;
        out[1] = MARK_1;
        out[2] = VERSION;
        out[3] = (byte) (cidBytes.length >> 8);
        out[4] = (byte) cidBytes.length;
        System.arraycopy(cidBytes, 0, out, FIXED_SIZE, cidBytes.length);
        System.arraycopy(data, 0, out, FIXED_SIZE + cidBytes.length, data.length);
        return out;
    }

    /** The header at the start of the file; null when the file doesn't start with one. */
    public static EncryptHeader parseFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] fixed = new byte[FIXED_SIZE];
            if (!readFully(fis, fixed)) {
                return null;
            }
            if (!isHeaderStart(fixed)) {
                return null;
            }
            byte[] cid = new byte[cidLength(fixed)];
            if (!readFully(fis, cid)) {
                return null;
            }
            return new EncryptHeader(new String(cid, UTF8), FIXED_SIZE + cid.length);
        } finally {
            fis.close();
        }
    }

    private static boolean readFully(FileInputStream fis, byte[] buffer) throws IOException {
        int off = 0;
        while (off < buffer.length) {
            int n = fis.read(buffer, off, buffer.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private static boolean isHeaderStart(byte[] bytes) {
        return bytes.length >= FIXED_SIZE && bytes[0] == MARK_0 && bytes[1] == MARK_1 && bytes[2] == VERSION;
    }

    private static int cidLength(byte[] bytes) {
        return ((bytes[3] & 0xFF) << 8) | (bytes[4] & 0xFF);
    }

    /** One parsed header: the conversation id and the header's size in bytes. */
    public static final class EncryptHeader {
        private final String cid;
        private final int headerSize;

        EncryptHeader(String cid, int headerSize) {
            this.cid = cid;
            this.headerSize = headerSize;
        }

        /** The header at the start of bytes; null when they don't start with one. */
        public static EncryptHeader parse(byte[] bytes) {
            if (bytes == null || !isHeaderStart(bytes)) {
                return null;
            }
            int length = cidLength(bytes);
            if (bytes.length < FIXED_SIZE + length) {
                return null;
            }
            return new EncryptHeader(new String(bytes, FIXED_SIZE, length, UTF8), FIXED_SIZE + length);
        }

        public String getCid() {
            return cid;
        }

        public int headerSize() {
            return headerSize;
        }
    }
}
