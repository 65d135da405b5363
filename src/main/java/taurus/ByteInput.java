package taurus;

import java.io.IOException;

/** A source of bytes for the IDL readers. */
public interface ByteInput {

    /** The next byte (0..255); EOFException at the end. */
    int readByte() throws IOException;

    /** Fills the array completely; EOFException when the input ends first. */
    void readFully(byte[] buffer) throws IOException;
}
