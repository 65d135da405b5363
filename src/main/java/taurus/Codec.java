package taurus;

/**
 * Turns RPC and sync bodies into bytes and back.
 */
public interface Codec {

    /**
     * The value as bytes. The callers pass false for the flag; the encoding does not depend on it.
     */
    byte[] encode(Object value, boolean flag);

    /**
     * The bytes read as an instance of type (IDL models are filled field by field).
     */
    <T> T decode(byte[] data, Class<T> type);
}
