// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

/**
 * A module download that could not start or finish.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
