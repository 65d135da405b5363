/*
 * Downloads a document URL into the per-user full-sign cache directory and reports the local path,
 * progress or an error to one DataCallback2. download checks its inputs and the network, arms a
 * two-minute timeout on the main-thread handler, and starts a request. The finish handler checks
 * the response, writes the body to a ".tmp" file beside the target, compares content hashes with
 * any cached copy and renames the temp file into place. The target name is a hash of the URL plus
 * the file type, so repeated downloads of a URL reuse one file. All outcomes pass through
 * notifySuccess or notifyFailure, which cancel the request and the timeout before reporting, so
 * only the first result removes the pending timeout.
 */
package taurus;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * 签批文档下载
 */
public class DocSignDownloader {
    /**
     * Set on each download call, so a second download on the same instance replaces the receiver
     * of any later reports.
     */
    private DataCallback2<String> callback;
    private Request request;
    /**
     * Posted when a download starts, and runs only if no success or failure has removed it within
     * two minutes.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            notifyFailure("", "timeout");
            cancelRequest();
        }
    };

    /**
     * 最大文件限制
     */
    private static final int MAX_CACHE_FILE_SIZE = 10 * 1024 * 1024;//10M

    public void download(final String url, final String fileType, final boolean checkSizeLimit, final DataCallback2<String> callback) {
        // Stored before validation so the early-failure reports below still reach the caller.
        this.callback = callback;
        if (TextUtils.isEmpty(url)) {
            notifyFailure("", "docUrl is null");
            return;
        }

        if (TextUtils.isEmpty(fileType)) {
            notifyFailure("", "fileType is null");
            return;
        }

        // Error codes: "101" means no network, "100" means the size limit was hit, and every other
        // failure uses an empty code.
        if (!ActivityUtils.isNetworkConnected(null)) {
            notifyFailure("101", "no network");
            return;
        }

        // Removing first keeps one pending timeout per instance; the delay is 2 × 60 × 1000 =
        // 120000 ms.
        MainThreadHandler.getHandler().removeCallbacks(timeoutTask);
        MainThreadHandler.getHandler().postDelayed(timeoutTask, 2 * 60 * 1000L);

        //发起下载请求
        request = (Request) Doraemon.getArtifact("REQUEST");
        request
                .setRequestUrl(url)
                .setCacheable(false)
                .setResponseReceiver(new ResponseReceiver() {
                    @Override
                    public void onProgressChange(Request request, long totalLength, long completedLength) {
                        // 只有大于1M的文件才回调进度
                        if (totalLength <= 1048576L) {
                            return;
                        }
                        // The product is computed in long before dividing, so it does not truncate
                        // to zero: 3000000 × 100 / 4000000 = 75. totalLength is above 1048576
                        // here, so the divisor is never zero.
                        int progress = (int) (completedLength * 100 / totalLength);
                        notifyProgress(progress);
                    }

                    @Override
                    public void onRequestStarted(Request request) {
                    }

                    @Override
                    public void onRequestFinsh(Request request, Response response) {
                        if (response == null) {
                            notifyFailure("", "response is null");
                            return;
                        }

                        if (!response.isSuccess()) {
                            String errorMsg = response.getErrorDescription();
                            notifyFailure("", errorMsg);
                            return;
                        }

                        int statusCode = response.getStatusCode();
                        // Only 2xx status codes count as success; a 304 or 404, for example, is
                        // reported as a failure with the code in the message.
                        if (statusCode < 200 || statusCode >= 300) {
                            notifyFailure("", CommonUtils.getAppendString("download failed, statusCode: ", statusCode));
                            return;
                        }

                        // The 10 × 1024 × 1024 = 10485760-byte limit applies only when the caller
                        // asked for it and Wi-Fi is not connected.
                        if (checkSizeLimit && !ActivityUtils.isWifiConnected(null) && response.dataLength() > MAX_CACHE_FILE_SIZE) {
                            notifyFailure("100", "file size exceed limit");
                            return;
                        }

                        //签批目录
                        String docSignPath = DocSignFileUtils.getFullSignPath();
                        // The target path is the full-sign directory, a separator, the hash of the
                        // URL, a dot and fileType, so a new fileType for the same URL gives a new
                        // file.
                        String md5 = StringUtils3.concat(new String[]{docSignPath, File.separator, HashUtils.hashString(url), ".", fileType});
                        File md5File = new File(md5);
                        // fileType comes from the caller and can contain path separators;
                        // resolving canonical paths rejects any target that lands outside the
                        // cache directory, and a null directory path fails here too.
                        if (!isInsideDir(md5File, docSignPath)) {
                            notifyFailure("", "invalid fileType");
                            return;
                        }

                        String tmpPath = StringUtils3.concat(new String[]{md5, ".tmp"});
                        File tmpFile = new File(tmpPath);
                        // A leftover temp file from an earlier attempt is removed so the new body
                        // is not written onto stale bytes.
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        // On a failed write, the partial temp file is deleted before reporting.
                        boolean saveRet = DocSignFileUtils.copyStreamToFile(response.getResponseBody(), tmpPath);
                        if (!saveRet) {
                            tmpFile.delete();
                            notifyFailure("", "save failed");
                            return;
                        }

                        //与已缓存的文件比较
                        if (md5File.exists()) {
                            // readFileText returns a hash of the file's bytes, so this compares
                            // content, not names.
                            String oldMd5 = DocSignFileUtils.readFileText(md5File);
                            String newMd5 = DocSignFileUtils.readFileText(tmpFile);

                            //如果文件没发生变化
                            if (!TextUtils.isEmpty(oldMd5) && oldMd5.equals(newMd5)) {
                                // Identical content keeps the existing file and its modification
                                // time, and reports the same path.
                                tmpFile.delete();
                                //直接返回
                                notifySuccess(md5);
                                return;
                            } else {
                                // The outdated copy is removed so the rename below puts the new
                                // content at the same path.
                                md5File.delete();
                            }
                        }

                        //文件缓存起来
                        boolean renameRet = tmpFile.renameTo(new File(md5));
                        // When the rename fails, the error is reported and the file is left under
                        // its ".tmp" name.
                        if (!renameRet) {
                            notifyFailure("", "rename failed");
                            return;
                        }

                        notifySuccess(md5);
                    }
                })

                .start();

    }

    private void notifyProgress(final int progress) {
        // Progress is delivered on the main thread: it is called directly there, and otherwise
        // posted through the main-thread handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onProgress(null, progress);
            }
            return;
        }

        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(null, progress);
                }
            }
        });
    }

    private void notifySuccess(String path) {
        // Cancelling first also removes the pending timeout, so it cannot report a second result
        // after this one.
        cancelRequest();
        DocSignFileUtils.notifyData(path, callback);
    }

    private void notifyFailure(String errorCode, String errorDesc) {
        cancelRequest();
        DocSignFileUtils.notifyException(errorCode, errorDesc, callback);
    }

    private void cancelRequest() {
        // Skipping a request that is already cancelled lets this run many times on one result
        // path, such as the timeout followed by its own extra call.
        if (request != null && !request.isCanceled()) {
            request.cancel(true);
        }
        MainThreadHandler.getHandler().removeCallbacks(timeoutTask);
    }

    /**
     * Stops the request and the timeout without notifying the callback.
     */
    public void cancel() {
        cancelRequest();
    }

    private static boolean isInsideDir(File file, String dirPath) {
        if (dirPath == null) {
            return false;
        }
        try {
            String dir = new File(dirPath).getCanonicalPath();
            // Appending a separator stops a sibling such as "/a/bc/x" from matching the directory
            // "/a/b", and it also rejects the directory itself.
            return file.getCanonicalPath().startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
