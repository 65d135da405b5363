/*
 * Downloads a URI to a local path, reporting progress and a string result through a
 * ProgressCallback.
 */
package taurus;

public interface Downloader {

    void download(String uriString, String path, ProgressCallback<String> callback);
}
