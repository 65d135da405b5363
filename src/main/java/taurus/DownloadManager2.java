/*
 * Hands out one lazily created download manager whose HttpClient4 is built once, with a 120-second
 * connect timeout and 60-second read and write timeouts. That client is shared by every
 * DownloadTask the manager starts. Each call builds a new task and starts it at once, and results
 * arrive only through the supplied callback.
 */
package taurus;

import java.util.concurrent.TimeUnit;

public class DownloadManager2 {
    private HttpClient4 httpClient;
    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built manager.
     */
    private static volatile DownloadManager2 instance;

    private DownloadManager2() {
        if (null == httpClient) {
            httpClient = new HttpClient4.HttpClientBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static DownloadManager2 getInstance() {
        if (null == instance) {
            synchronized (DownloadManager2.class) {
                if (null == instance) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    public void download(String url, String saveDir, FileDownloadCallback listener) {
        DownloadTask task = new DownloadTask(listener, url, saveDir, httpClient);
        task.start();
    }

    /**
     * 下载，响应体保存为指定的名称
     */
    public void downloadNamed(String url, String saveDir, String fileName, FileDownloadCallback listener) {
        DownloadTask task = new DownloadTask(listener, url, saveDir, fileName, httpClient);
        task.start();
    }

}
