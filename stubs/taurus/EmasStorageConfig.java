// Stand-in for the EMAS SDK's log storage settings: the host and the OSS bucket logs would go to; kept, nothing is uploaded.
package taurus;

public class EmasStorageConfig {
    private static volatile String host;
    private static volatile String ossBucket;

    public static void setHost(String value) {
        host = value;
    }

    public static void setOssBucket(String value) {
        ossBucket = value;
    }
}
