// Stand-in for the download library's callback (lib.download): told once when a download ends.
package lib.download.core.api;

import lib.download.core.error.DownloadError;

public interface DownloadListener {
    void onError(DownloadError downloadError);

    void onComplete();
}
