package taurus;

/**
 * The version of the remote log protocol that every request and reply envelope names.
 */
public class ProtocolInfo {
    public static String version = "1.0";

    private ProtocolInfo() {
    }
}
