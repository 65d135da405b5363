/*
 * SignCallback that also receives position and total progress updates, as Downloader uses.
 */
package taurus;

public interface ProgressCallback<T> extends SignCallback<T> {

    void onProgress(long pos, long total);
}
