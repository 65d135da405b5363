package taurus;

/**
 * The original local file a sent media message was made from: its path, its modification time
 * when sent, and whether it was sent as the original (uncompressed).
 */
public class LocalFileInfo {
    public String path;
    public long lastModified;
    public boolean sendOriginal;
}
