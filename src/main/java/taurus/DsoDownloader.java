/*
 * Downloads a zip archive for a native library, extracts its entry named data.so into a ".tmp"
 * file next to the target path, checks the file's hash and renames it onto the target path. All
 * callers asking for the same path share one request. The first call registers a callback list
 * under that path and starts the request, and later calls only append to the list until the
 * request ends. Results are posted to the main thread. There, success or failure removes the
 * path's list and calls every callback in it, while progress leaves the list in place.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.wukong.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DsoDownloader {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * produce one instance.
     */
    private static DsoDownloader instance;
    /**
     * Maps a target path to the callbacks waiting on its download. An entry exists from the first
     * download call until notifySuccess or notifyException removes it. While it exists, later
     * calls for that path join the list instead of starting a second request. Null callbacks are
     * never added, so a list may be empty.
     */
    private Map<String, List<Callback<Void>>> pendingCallbacks = new HashMap<>();

    public static synchronized DsoDownloader getInstance() {
        if (instance == null) {
            instance = new DsoDownloader();
        }
        return instance;
    }

    public void download(final DsoDescriptor dso, final Callback<Void> callback) {
        // A null descriptor reports code 90001 at once and never touches pendingCallbacks.
        if (dso == null) {
            DsoUtils.log("download dso failed: dynamicSo is null");
            if (callback != null) {
                callback.onException("90001", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_params_error));
            }
            return;
        }

        String name = dso.getName();
        DsoUtils.log(name, ", start download dso, url:", dso.getUrl(), " path:", dso.getPath(), " hash:", dso.getHash());

        // A missing key and a null list both mean no download is running. Example for path
        // /x/libfoo.so: call one stores [cb1] and goes on to start the request; call two finds the
        // list, appends cb2 and returns; both later get the same result.
        if (!pendingCallbacks.containsKey(dso.getPath()) || pendingCallbacks.get(dso.getPath()) == null) {
            List<Callback<Void>> list = new ArrayList<>();
            if (callback != null) {
                list.add(callback);
            }
            pendingCallbacks.put(dso.getPath(), list);
        } else {
            DsoUtils.log( name,", download dso is doing and add callback to list");
            List<Callback<Void>> list = pendingCallbacks.get(dso.getPath());
            if (callback != null) {
                list.add(callback);
            }
            return;
        }

        // The request is cacheable, marked as a huge download and sends the app's User-Agent; the
        // receiver below handles every outcome.
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        request.setRequestUrl(dso.getUrl());
        request.setRequestParam("User-Agent", AppContext2.getInstance().getAppDelegate().getUserAgent());
        request.setPerfTag(DsoDownloader.class.getName());
        request.setCacheable(true);
        request.markHugeDownload();
        request.setResponseReceiver(new ResponseReceiver() {

            // Stops onRequestFinsh from running twice for this request; the check-and-set is
            // synchronized on the receiver, so only the first call goes on.
            private boolean finished;

            @Override
            public void onRequestStarted(Request request) {
            }

            @Override
            public void onProgressChange(Request request, long length, long soFar) {
                // Multiplies before dividing so integer division keeps the percentage: soFar 512
                // of length 2048 gives 51200 / 2048 = 25.
                int prog = (int) (soFar * 100 / length);
                notifyProgress(dso.getPath(), prog);
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                synchronized (this) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                }

                // On failure the HTTP status code becomes the error code; with no response at all
                // it falls back to 90201.
                if (response == null || !response.isSuccess()) {
                    DsoUtils.log(name, ", download dso failed:code=", response != null ? String.valueOf(response.getStatusCode()) : "90201", ",reason=", response != null ? response.getErrorDescription() : "response is null");
                    String errorCode = "90201";
                    if (response != null) {
                        errorCode = String.valueOf(response.getStatusCode());
                    }
                    notifyException(dso.getPath(), errorCode, AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_load_error));
                    return;
                }

                try {
                    // 保存.so到本地
                    ZipInputStream in = new ZipInputStream(response.getResponseBody());
                    // The 1024-byte buffer comes from the shared pool and goes back to it in the
                    // finally block.
                    byte[] temp = null;
                    File tmpSo = null;
                    FileOutputStream fout = null;
                    try {
                        boolean exists = false;
                        ZipEntry entry = null;
                        temp = ByteArrayPool.getBuf(1024);
                        // Skips entries until one is named exactly data.so; later reads from the
                        // stream then return only that entry's bytes.
                        while ((entry = in.getNextEntry()) != null) {
                            if ("data.so".equals(entry.getName())) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) {
                            // 解压数据
                            tmpSo = new File(dso.getPath() + ".tmp");
                            if (tmpSo.exists()) {
                                tmpSo.delete();
                            }
                            if (!tmpSo.getParentFile().exists()) {
                                tmpSo.getParentFile().mkdirs();
                            }
                            tmpSo.createNewFile();

                            fout = new FileOutputStream(tmpSo);
                            // 保存
                            int cur = -1;
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // only data.so is copied.
                            while ((cur = in.read(temp)) > 0) {
                                fout.write(temp, 0, cur);
                            }
                        }

                        // tmpSo is still null only when no data.so entry was found, which is
                        // reported as 90202.
                        if (tmpSo == null) {
                            // 压缩包中没有data.so
                            DsoUtils.log(name, ", download dso failed: no named data.so in zip");
                            notifyException(dso.getPath(), "90202", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_write_error));
                            return;
                        }
                    } catch (Exception e) {
                        // 解压失败
                        DsoUtils.log(name, ", download dso failed: decompression fail:", e.getMessage());
                        notifyException(dso.getPath(), "90202", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_write_error));
                        e.printStackTrace();
                        return;
                    } finally {
                        // Runs on the early returns too. It closes the zip stream, flushes and
                        // closes the output so the temp file is complete before the hash check,
                        // and returns the pooled buffer.
                        in.close();
                        if (fout != null) {
                            fout.flush();
                            fout.close();
                        }
                        if (temp != null) {
                            ByteArrayPool.returnBuf(temp);
                        }
                    }

                    // A missing temp file or a hash mismatch deletes the temp file and reports
                    // 90203.
                    if (!tmpSo.exists() || !FileUtils2.checkHash(tmpSo, dso.getHash())) {
                        // hash校验失败
                        DsoUtils.log(name, ", download dso failed: hash check fail");
                        if (tmpSo.exists()) {
                            tmpSo.delete();
                        }
                        notifyException(dso.getPath(), "90203", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_md5_error));
                        return;
                    }

                    // The old target is deleted before the rename. A failed rename reports 90204.
                    File so = new File(dso.getPath());
                    if (so.exists()) {
                        so.delete();
                    }
                    if (tmpSo.renameTo(so)) {
                        // 下载成功
                        DsoUtils.log(name, ", download dso success");
                        notifySuccess(dso.getPath());
                        return;
                    } else {
                        // 重命名失败
                        DsoUtils.log(name, ", download dso failed: rename fail");
                        notifyException(dso.getPath(), "90204", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_rename_error));
                        return;
                    }
                } catch (Exception e) {
                    // Catches errors outside the inner try, such as closing the streams or
                    // checking the hash, and reports them as 90202.
                    DsoUtils.log(name, ", download dso failed: ", e.getMessage());
                    notifyException(dso.getPath(), "90202", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_write_error));
                    e.printStackTrace();
                }
            }
        });
        request.start();
    }

    /**
     * Removing the list means the next download call for this path starts a fresh request.
     */
    private void notifySuccess(final String path) {
        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (pendingCallbacks.containsKey(path)) {
                    List<Callback<Void>> callbacks = pendingCallbacks.remove(path);
                    if (callbacks != null) {
                        for (Callback<Void> callback : callbacks) {
                            callback.onSuccess(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Every waiting callback receives the same code and message, and the list is removed as on
     * success.
     */
    private void notifyException(final String path, final String code, final String message) {
        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (pendingCallbacks.containsKey(path)) {
                    List<Callback<Void>> callbacks = pendingCallbacks.remove(path);
                    if (callbacks != null) {
                        for (Callback<Void> callback : callbacks) {
                            callback.onException(code, message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses get rather than remove, so callbacks stay registered for later progress and the final
     * result.
     */
    private void notifyProgress(final String path, final int progress) {
        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (pendingCallbacks.containsKey(path)) {
                    List<Callback<Void>> callbacks = pendingCallbacks.get(path);
                    if (callbacks != null) {
                        for (Callback<Void> callback : callbacks) {
                            callback.onProgress(null, progress);
                        }
                    }
                }
            }
        });
    }
}
