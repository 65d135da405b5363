package taurus;

import android.util.Base64;

/**
 * Turns a remote log protocol envelope (JSON text) into the body that is sent: its UTF-8 bytes in
 * Base64, on one line.
 */
public class ProtocolEncoder {

    private ProtocolEncoder() {
    }

    public static String encode(String content) throws Exception {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
