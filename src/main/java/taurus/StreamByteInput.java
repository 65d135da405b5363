/*
 * Reads from a stream while counting down a byte budget set at construction, failing with
 * EOFException once a read would go past it.
 */
package taurus;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** ByteInput over a stream that holds at most {@code length} bytes. */
public class StreamByteInput implements ByteInput {
    private final DataInputStream mInput;
    private int mRemaining;

    public StreamByteInput(InputStream input, int length) {
        mInput = new DataInputStream(input);
        mRemaining = length;
    }

    @Override
    public int readByte() throws IOException {
        if (mRemaining < 1) {
            throw new EOFException();
        }
        mRemaining--;
        return mInput.readUnsignedByte();
    }

    @Override
    public void readFully(byte[] buffer) throws IOException {
        // The whole buffer is checked first, so with 3 bytes left a 4-byte read throws and
        // consumes nothing.
        if (buffer.length > mRemaining) {
            throw new EOFException();
        }
        mInput.readFully(buffer);
        mRemaining -= buffer.length;
    }
}
