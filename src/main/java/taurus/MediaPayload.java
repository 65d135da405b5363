/*
 * Holds a file name, mime type, bytes and string tags.
 */
package taurus;

import java.util.List;

public class MediaPayload {
    public String id;
    public String fileName;
    public String mimeType;
    public byte[] data;
    public List<String> tags;
}
