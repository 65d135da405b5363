// Stand-in for the mini-app engine's (Ariver) package download listener: told when a download is
// about to start, of its progress, and how it ended (cancelled, finished or failed).
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {

    void onPrepare(String downloadId);

    void onProgress(String downloadId, int progress);

    void onCancel(String downloadId);

    void onFinish(String downloadId);

    void onFailed(String downloadId, int errorCode, String errorMsg);
}
