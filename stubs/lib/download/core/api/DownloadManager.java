// Stand-in for the download library's manager (lib.download): fetches a URL into the requested
// file on a background thread over HttpURLConnection and reports the end to the listener.
package lib.download.core.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import lib.download.core.error.DownloadError;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /** Tags of the downloads still running; a second request under a running tag is dropped. */
    private final Set<String> running = new HashSet<String>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(final DownloadRequest request, final String tag, final DownloadListener listener) {
        synchronized (running) {
            if (!running.add(tag)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadError error = fetch(request);
                synchronized (running) {
                    running.remove(tag);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onComplete();
                } else {
                    listener.onError(error);
                }
            }
        }, "download-" + tag).start();
    }

    private DownloadError fetch(DownloadRequest request) {
        HttpURLConnection connection = null;
        try {
            File dir = request.getDirectory();
            if (!dir.exists() && !dir.mkdirs()) {
                return new DownloadError("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new DownloadError("http " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, request.getFileName()));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (Exception e) {
            return new DownloadError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
