package taurus;

/**
 * Decodes MessagePack bodies (RPC answers, sync payloads) into their model class with the "p"
 * codec of CodecFactory.
 */
public final class MessagePackCodec {

    private MessagePackCodec() {
    }

    public static <T> T decode(Class<T> type, byte[] data) {
        return CodecFactory.getCodec("p").decode(data, type);
    }
}
