/*
 * Read-only view of a parsed group chat ad: creation time, image request data, link URL and
 * summary.
 */
package taurus;

import java.util.Map;

public interface GroupChatAd {

    public interface ImageInfo {
        Map<String, String> getHeaders();

        Map<String, String> getParams();

        String getUrl();
    }

    long getCreatedAt();

    ImageInfo getImage();

    String getLinkUrl();

    String getSummary();
}
