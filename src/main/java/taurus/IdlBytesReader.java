package taurus;

import java.io.IOException;

/**
 * Reads values of the IDL binary frame, which uses the MessagePack encoding. readBytes reads one
 * byte array (MessagePack bin 8, 16 or 32), such as the packed model a sync payload wraps.
 */
public class IdlBytesReader {
    private final ByteInput mInput;

    public IdlBytesReader(ByteInput input) {
        mInput = input;
    }

    public byte[] readBytes() throws IOException {
        int type = mInput.readByte();
        int length;
        switch (type) {
            case 0xc4:
                length = mInput.readByte();
                break;
            case 0xc5:
                length = (mInput.readByte() << 8) | mInput.readByte();
                break;
            case 0xc6:
                length = (mInput.readByte() << 24) | (mInput.readByte() << 16)
                        | (mInput.readByte() << 8) | mInput.readByte();
                if (length < 0) {
                    throw new IOException("byte array too long");
                }
                break;
            default:
                throw new IOException("not a byte array: 0x" + Integer.toHexString(type));
        }
        byte[] bytes = new byte[length];
        mInput.readFully(bytes);
        return bytes;
    }
}
