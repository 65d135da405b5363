package taurus;

import java.util.Map;

/**
 * StringUtils3's joining and at-text helpers under the name some message files use.
 */
public class StringJoiner extends StringUtils3 {

    /**
     * Message text with each "@id " replaced by "@name " from atOpenIds.
     */
    public static String join(String text, Map<Long, String> atOpenIds) {
        return formatAtText(text, atOpenIds);
    }

    /** The id of a picture load of the url: its hash in hex; "" for no url. */
    public static String toRequestId(String url) {
        return url == null || url.isEmpty() ? "" : Integer.toHexString(url.hashCode());
    }
}
