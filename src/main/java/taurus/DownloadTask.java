/*
 * Downloads one URL into a directory and reports progress, failures and the final path to a
 * FileDownloadCallback. start checks the parameters, adds an optional cookie header and enqueues
 * the request. The response callback writes the body under a generated name inside saveDir, then
 * finishDownload optionally renames the file to fileName and calls onFinish. Error codes are -101
 * for network or HTTP status, -102 for I/O and -103 to -105 for bad parameters.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask {
    private HttpClient4 httpClient;
    private String url;
    private String saveDir;  // 保存路径
    private String fileName; // 非空时下载完成后根据该字段对文件进行重命名
    private FileDownloadCallback listener;
    /**
     * Reset to empty at each start and set once the target file is chosen. It is replaced by the
     * renamed file's path when renaming succeeds.
     */
    private String localPath;

    public DownloadTask(FileDownloadCallback listener, String url, String saveDir, HttpClient4 httpClient) {
        this.listener = listener;
        this.url = url;
        this.saveDir = saveDir;
        this.httpClient = httpClient;
    }

    public DownloadTask(FileDownloadCallback listener, String url, String saveDir, String fileName, HttpClient4 httpClient) {
        this.listener = listener;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.httpClient = httpClient;
    }

    /**
     * Parameter failures are reported synchronously through notifyError and nothing is sent; after
     * that, every callback comes from the enqueued HttpCallback.
     */
    public void start() {
        if (!checkParams()) {
            return;
        } else {
            localPath = "";
        }
        final long start = System.currentTimeMillis();
        // Connection: close tells the server to drop the connection after this response instead of
        // keeping it for reuse.
        HttpRequest4.HttpRequestBuilder builder = new HttpRequest4.HttpRequestBuilder().url(url).header("Connection", "close");
        try {
            // 配置发送给webApp的cookie
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            // The cookie is added when the config service exists and the flag reads "true", which
            // is also its default. A missing service skips it, and any exception is logged while
            // the download continues without the cookie.
            if (configService != null && "true".equals(configService.getConfig("app_config", "net_add_web_cookie", "true"))) {
                builder.header("Cookie", CookieHelper.getCookies(url));
            }
        } catch (Exception e) {
            TaurusLogger.error("net_add_web_cookie", "sendToWebApp", "配置失败：" + e.getMessage());
        }
        HttpRequest4 request = builder.build();
        httpClient.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                NetworkLogger.logError("Downloader", "download failed:" + e.getMessage());
                notifyError(-101, "网络异常:" + e.getMessage());
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse3 response) {
                // Only 200 and 206 go on; every other code is reported as -101 and nothing is
                // written.
                if (response.getCode() <= 0 || (response.getCode() != 200 && response.getCode() != 206)) {
                    // 下载失败
                    NetworkLogger.logError("Downloader", "download failed : response code:" + response.getCode());
                    notifyError(-101, "网络异常:response code:" + response.getCode());
                    return;
                }
                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    inputStream = response.getBody().byteStream();
                    long contentLen = response.getBody().contentLength();
                    NetworkLogger.logInfo("Downloader", "total:" + contentLen);
                    String saveFileName;
                    if (ConfigHelper.isConfigEnabled("tenant_config", "download_file_name", "true")) {
                        saveFileName = Md5Util.md5String(url);
                        if(saveFileName.length() > 20) {
                            saveFileName = saveFileName.substring(saveFileName.length() - 20);
                            NetworkLogger.logError("Downloader", "download saveFileName : saveFileName: " + saveFileName);
                        }
                    } else {
                        saveFileName = url.substring(url.lastIndexOf("/") + 1);
                        if (!TextUtils.isEmpty(fileName)) {
                            saveFileName = "temp_" + saveFileName;
                            NetworkLogger.logError("Downloader", "download saveFileName : saveFileName: " + saveFileName);
                        }
                    }
                    File file = new File(saveDir, saveFileName);  // 保存的文件名
                    // With the flag off and no fileName, a url ending in "/.." names the parent
                    // directory, and one ending in "/" gives an empty name that resolves to
                    // saveDir itself. Both are refused here and reported as -102.
                    if (!isInsideDir(new File(saveDir), file)) {
                        throw new IOException("保存路径无效:" + saveFileName);
                    }
                    if (file.exists()) { // 存在则删除
                        file.delete();
                    }
                    localPath = file.getPath();

                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Float division, e.g. 1024 of 4096 bytes gives 25. This runs after every
                        // chunk while the length is known, so the same percentage can be reported
                        // repeatedly.
                        if (contentLen > 0) {
                            int progress = (int) (sum * 1.0f / contentLen * 100);
                            notifyProgress(progress);
                        }
                    }
                    fos.flush();

                    // 下载完成
                    NetworkLogger.logInfo("Downloader", "download success");
                    NetworkLogger.logInfo("Downloader", "totalTime=" + (System.currentTimeMillis() - start));
                    finishDownload(fileName, saveDir);
                } catch (Exception e) {
                    NetworkLogger.logError("Downloader", "download failed : " + e.getMessage());
                    notifyError(-102, "I/O异常:" + e.getMessage());
                } finally {
                    // Each close has its own try, so a failure closing the input still lets the
                    // output close; close errors are not reported.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 参数校验
     */
    private boolean checkParams() {
        // Stops at the first failure: -103 for an empty url, -104 for an empty saveDir, -105 when
        // a missing directory cannot be created. mkdir makes only the last path element, so a
        // saveDir whose parent is also missing gives -105.
        if (TextUtils.isEmpty(url)) {
            notifyError(-103, "url为空");
            return false;
        }
        if (TextUtils.isEmpty(saveDir)) {
            notifyError(-104, "保存路径为空");
            return false;
        }
        File file = new File(saveDir);
        if (!file.exists()) {
            if (!file.mkdir()) { // 创建文件夹
                notifyError(-105, "保存路径不存在,且创建失败");
                return false;
            }
        }
        return true;
    }

    /**
     * 下载完成后，如指定了文件名则重命名下载文件，并回调本地路径
     */
    private void finishDownload(String fileName, String saveDir) {
        NetworkLogger.logError("Downloader", "downloadFinish : localPath: " + localPath);
        if (!TextUtils.isEmpty(fileName)) {
            File downloadFile = new File(localPath);
            File saveFile = new File(saveDir, fileName);
            // The target is checked the same way as the download name. A fileName that escapes
            // saveDir reports -102 without calling onFinish and leaves the file under its
            // generated name.
            if (!isInsideDir(new File(saveDir), saveFile)) {
                NetworkLogger.logError("Downloader", "downloadFinish : invalid fileName: " + fileName);
                notifyError(-102, "I/O异常:保存路径无效");
                return;
            }
            NetworkLogger.logError("Downloader", "downloadFinish : downloadFile: " + downloadFile.getAbsolutePath());
            NetworkLogger.logError("Downloader", "saveFile : saveFile: " + saveFile.getAbsolutePath());
            if (saveFile.exists()) { //如果目标文件存在，则删除
                saveFile.delete();
            }

            // If renameTo returns false, localPath keeps the generated file's path, and onFinish
            // still receives that path.
            boolean result = downloadFile.renameTo(saveFile);  //重命名文件
            if (result) {
                localPath = saveFile.getAbsolutePath();
            }
        }
        if (listener != null) {
            NetworkLogger.logError("Downloader", "localPath : localPath: " + localPath);
            listener.onFinish(localPath);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator makes a sibling with the same prefix fail. For base
            // "/data/dl", "/data/dl2/x" does not start with "/data/dl/", while "/data/dl/x" does;
            // saveDir itself fails too.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyError(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
