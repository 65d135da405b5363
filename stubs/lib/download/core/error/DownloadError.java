// Stand-in for the download library's error (lib.download): why a download failed.
package lib.download.core.error;

public class DownloadError {
    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DownloadError{" + message + "}";
    }
}
