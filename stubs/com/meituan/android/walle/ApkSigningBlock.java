// Stand-in for the walle channel library (not served by a registry): reads and rewrites the
// ID-value pairs of an apk's APK Signing Block.
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads an apk's signing-block pairs; write then rebuilds the block from the given pairs and moves
 * the central directory and end record after it, fixing the record's directory offset. Unlike
 * walle, which follows apksigner here, this stub never checks that the block's leading size equals
 * its footer size.
 */
final class ApkSigningBlock {
    /** Id of the pair that holds the channel JSON. */
    static final int CHANNEL_ID = 0x71777777;
    private static final int EOCD_SIG = 0x06054b50;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes();

    final long blockStart;
    final long centralDirOffset;
    final long eocdOffset;
    final Map<Integer, byte[]> pairs;

    private ApkSigningBlock(long blockStart, long centralDirOffset, long eocdOffset, Map<Integer, byte[]> pairs) {
        this.blockStart = blockStart;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.pairs = pairs;
    }

    static ApkSigningBlock read(File apk) throws IOException, SignatureNotFoundException {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long length = raf.length();
            long eocd = -1;
            // The first end-record signature found scanning back is taken, while walle also
            // requires the record's comment length to reach the end of the file; this stub skips
            // that check.
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                raf.seek(pos);
                if (Integer.reverseBytes(raf.readInt()) == EOCD_SIG) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                throw new IOException("not a zip file");
            }
            raf.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            if (cdOffset < 24) {
                throw new SignatureNotFoundException("no room for an APK Signing Block");
            }
            byte[] footer = new byte[24];
            raf.seek(cdOffset - 24);
            raf.readFully(footer);
            ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long size = fb.getLong(0);
            for (int i = 0; i < MAGIC.length; i++) {
                if (footer[8 + i] != MAGIC[i]) {
                    throw new SignatureNotFoundException("no APK Signing Block before the central directory");
                }
            }
            long start = cdOffset - size - 8;
            if (size < 24 || start < 0) {
                throw new SignatureNotFoundException("bad APK Signing Block size");
            }
            byte[] body = new byte[(int) (size - 24)];
            raf.seek(start + 8);
            raf.readFully(body);
            ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            Map<Integer, byte[]> pairs = new LinkedHashMap<>();
            while (bb.remaining() >= 12) {
                long len = bb.getLong();
                if (len < 4 || len > bb.remaining()) {
                    throw new SignatureNotFoundException("bad pair in APK Signing Block");
                }
                int id = bb.getInt();
                byte[] value = new byte[(int) (len - 4)];
                bb.get(value);
                pairs.put(id, value);
            }
            return new ApkSigningBlock(start, cdOffset, eocd, pairs);
        }
    }

    /** Writes the apk again with the given pairs in its signing block. */
    void write(File apk, Map<Integer, byte[]> newPairs) throws IOException {
        long pairsSize = 0;
        for (byte[] value : newPairs.values()) {
            pairsSize += 12 + value.length;
        }
        long size = pairsSize + 24;
        ByteBuffer block = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (Map.Entry<Integer, byte[]> pair : newPairs.entrySet()) {
            block.putLong(pair.getValue().length + 4);
            block.putInt(pair.getKey());
            block.put(pair.getValue());
        }
        block.putLong(size);
        block.put(MAGIC);
        try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
            byte[] tail = new byte[(int) (raf.length() - centralDirOffset)];
            raf.seek(centralDirOffset);
            raf.readFully(tail);
            long newCdOffset = blockStart + block.capacity();
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (eocdOffset - centralDirOffset + 16), (int) newCdOffset);
            raf.seek(blockStart);
            raf.write(block.array());
            raf.write(tail);
            raf.setLength(newCdOffset + tail.length);
        }
    }
}
