/*
 * Handles the downloadFile bridge action by reading url and an optional header from the event
 * params on a shared executor. A url starting with http is downloaded to a local file through a
 * SimpleFileDownloader, and any other value is decoded as Base64 and saved as a temporary image.
 * Both paths reply with the same result from buildResult, which holds a local URL. Each download
 * sits in mRunningTasks from its onStart callback until success or error, so onRelease can cancel
 * the ones still running. Start, response and error of network downloads are also reported to
 * TheOneRemoteDebugUtils.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.debug.TheOneRemoteDebugUtils;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.network.FileDownloader;
import com.alibaba.lightapp.runtime.miniapp.network.NetworkTask;
import com.alibaba.lightapp.runtime.miniapp.network.SimpleFileDownloader;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import taurus.ActivityUtils;
import taurus.StringJoiner;

public class MiniDownloadPlugin extends H5SimplePlugin {

    private static final String TAG = "MiniDownloadPlugin";

    private static final String DOWNLOAD_FILE = "downloadFile";
    /**
     * Handed to ActivityUtils.getExecutor together with TAG on every downloadFile request.
     */
    public static final int CONCURRENT_DOWNLOAD = 3;

    /**
     * A copy-on-write set because listener callbacks add and remove tasks while onRelease may be
     * iterating: its iterator walks a snapshot and never throws ConcurrentModificationException.
     */
    private Set<NetworkTask> mRunningTasks = new CopyOnWriteArraySet<>();

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(DOWNLOAD_FILE);
    }

    @Override
    public void onRelease() {
        // Cancels every task still tracked, then empties the set so no finished or cancelled task
        // is kept after release.
        Iterator<NetworkTask> iterator = mRunningTasks.iterator();
        while (iterator.hasNext()) {
            NetworkTask task = iterator.next();
            if (task != null) {
                task.cancel();
            }
        }
        mRunningTasks.clear();
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext context) {
        if (DOWNLOAD_FILE.equals(event.getAction())) {
            downloadFile(event, context);
            // The event is claimed at once; the real reply is sent later from the executor or the
            // download listener.
            return true;
        }
        return super.handleEvent(event, context);
    }

    private void downloadFile(final H5Event event, final H5BridgeContext context) {
        // Parameter parsing also runs inside the task, so even an invalid-url error is sent from
        // the executor thread rather than the caller's.
        ActivityUtils.getExecutor(TAG, CONCURRENT_DOWNLOAD).start(new Runnable() {
            @Override
            public void run() {
                JSONObject param = event.getParam();
                String url = H5Utils.getString(param, "url");
                JSONObject header = H5Utils.getJSONObject(param, "header", null);
                // A missing or empty url ends the request with INVALID_PARAM and nothing is
                // downloaded.
                if (TextUtils.isEmpty(url)) {
                    context.sendError(event, H5Event.Error.INVALID_PARAM);
                    return;
                }
                // The prefix test matches both http and https; every other non-empty value, such
                // as raw Base64 text, goes to downloadBase64Url.
                if (url.startsWith("http")) {
                    downloadHttpUrl(event.getH5page(), url, header, context);
                } else {
                    downloadBase64Url(url, context);
                }
            }
        });

    }

    /**
     * 下载http的url
     *
     * @param url url
     */
    private void downloadHttpUrl(final H5Page h5Page, final String url, final JSONObject header, final H5BridgeContext context) {
        H5Log.d(TAG, "downloadHttpUrl " + url);
        final FileDownloader downloader = new SimpleFileDownloader();
        // The downloader enters mRunningTasks only when onStart fires, not when it is built here.
        downloader.setReqUrl(url).setHeaders(header).setListener(new NetworkTask.Listener<FileDownloader.Result>() {
            @Override
            public void onStart() {
                H5Log.d(TAG, "onStart");
                mRunningTasks.add(downloader);
                TheOneRemoteDebugUtils.sendNetworkRequest(h5Page, header, "GET", url, null);
            }

            @Override
            public void onSuccess(FileDownloader.Result result) {
                String localFilePath = null;
                // A success reply needs a non-null localResModel, which LocalResManager turns into
                // the URL the page receives.
                if (result != null && result.localResModel != null) {
                    H5Log.d(TAG, StringJoiner.join("onSuccess", result.localResModel.localId));
                    if (context != null) {
                        // localFilePath stays null when there is no bridge context, and that null
                        // is what the debug response then carries.
                        localFilePath = LocalResManager.getInstance().localResModelToUrl(result.localResModel);
                        context.sendBridgeResult(buildResult(localFilePath));
                    }
                    // Removed in both branches so completed downloads do not stay in the set that
                    // onRelease cancels.
                    mRunningTasks.remove(downloader);
                    // The header is echoed as a JSON string, or an empty string when none was
                    // given, and the status is the constant HTTP_OK.
                    TheOneRemoteDebugUtils.sendNetworkResponse(h5Page, header != null ? header.toJSONString() : "", url, HttpURLConnection.HTTP_OK, "", localFilePath);
                } else {
                    H5Log.d(TAG, "onSuccess but result is null");
                    if (context != null) {
                        context.sendError(12, "download result is null");
                    }
                    mRunningTasks.remove(downloader);
                }
            }

            @Override
            public void onProgress(int progress) {
                H5Log.d(TAG, "onProgress " + progress);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable e) {
                H5Log.d(TAG, "onError " + errorCode + ", " + errorMsg);
                if (context != null) {
                    // The failure goes back as an ordinary bridge result with an error field and
                    // an optional errorMessage, not through sendError, so the page must check
                    // error itself.
                    JSONObject result = new JSONObject();
                    result.put("error", errorCode);
                    if (errorMsg != null) {
                        result.put("errorMessage", errorMsg);
                    }
                    context.sendBridgeResult(result);
                }
                mRunningTasks.remove(downloader);
                TheOneRemoteDebugUtils.sendNetworkError(h5Page, url, errorCode, errorMsg);
            }
        }).start();
    }

    /**
     * 下载base64的url
     *
     * @param base64 base64的url
     */
    private void downloadBase64Url(String base64, H5BridgeContext context) {
        H5Log.d(TAG, "downloadBase64Url");
        // Without a context nothing is decoded or saved, since no reply could be delivered.
        if (context != null) {
            try {
                // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input,
                // which the first catch turns into error code 12.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                // The decoded bytes are always stored as FileType.IMAGE, with null passed as the
                // second argument.
                LocalResModel localResModel = LocalResManager.getInstance().saveTempFile(byteArrayInputStream, null,
                        LocalResManager.FileType.IMAGE);
                if (localResModel != null) {
                    context.sendBridgeResult(buildResult(LocalResManager.getInstance().localResModelToUrl(localResModel)));
                } else {
                    context.sendError(12, "save temp file failed");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                context.sendError(12, "base64 decode failed");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Any other failure, for example from saveTempFile, is sent with its own message,
                // which may be null.
                context.sendError(12, throwable.getMessage());
            }
        }
    }

    /**
     * The same path goes under both tempFilePath and filePath; for a path p the reply is
     * {"tempFilePath":p,"filePath":p,"success":true}.
     */
    private JSONObject buildResult(String path) {
        JSONObject result = new JSONObject();
        result.put("tempFilePath", path);
        result.put("filePath", path);
        result.put("success", true);
        return result;
    }
}
