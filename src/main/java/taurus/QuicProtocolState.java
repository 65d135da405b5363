package taurus;

/**
 * Which upload protocol the uploader selector chose last: QUIC or the normal one.
 */
public class QuicProtocolState {
    private static volatile boolean quicSelected;

    public static void onQuicSelected() {
        quicSelected = true;
    }

    public static void onNormalSelected() {
        quicSelected = false;
    }

    public static boolean isQuicSelected() {
        return quicSelected;
    }
}
