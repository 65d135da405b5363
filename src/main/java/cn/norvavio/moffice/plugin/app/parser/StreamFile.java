package cn.norvavio.moffice.plugin.app.parser;

import android.content.Intent;

/**
 * A document handed over as a content stream: its uri, the local copy it was saved to, the
 * copy's SHA-1 and the uri permission granted with it (1 read, 2 write, 3 both, 0 none).
 */
public class StreamFile {
    private final String uri;
    private String sha1;
    private String filePath;
    private int permission;

    public StreamFile(String uri, String sha1, String filePath, int permission) {
        this.uri = uri;
        this.sha1 = sha1;
        this.filePath = filePath;
        this.permission = permission;
    }

    /** The read and write grants among an intent's flags, as a permission value. */
    public static int convertPermission(int intentFlags) {
        return intentFlags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public String getUri() {
        return uri;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }
}
