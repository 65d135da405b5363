/*
 * Handles scanned links to hot-patch files. matches accepts only links under the fixed patch
 * prefix that end in the running version name twice, joined by @ or its URL-encoded form %40.
 * intercept downloads such a link into the app's private ipatch directory and passes the file to
 * PatchApplier with toasts on. The caller hears back through the callback: onResult(true) once the
 * apply call returns, or onError with a dialog spec when the download fails.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ToastUtil;
import com.android.alibaba.ip.common.PatchInfo;

import java.io.File;

public class InstantPatchHandler implements Interceptor2 {

    @Override
    public boolean matches(String url) {
        String versionName = TaurusManager.getVersionName();

        return (url.startsWith("https://patches.example/") &&
                url.endsWith(versionName + "@" + versionName + ".ipatch"))
                || (url.startsWith("https://patches.example/") &&
                url.endsWith(versionName + "%40" + versionName + ".ipatch"));
    }

    @Override
    public void intercept(String link, InterceptorCallback callback, ScanMarker2 scanMarker) {
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setPatchUrl(link);
        // The base version is the running app's version, the same value that matches looked for in
        // the link.
        patchInfo.setBaseVersion(TaurusManager.getVersionName());

        downloadAndApply(patchInfo, callback);
    }

    private void downloadAndApply(PatchInfo patchInfo, InterceptorCallback callback) {
        // The local file name always uses a literal @, even when the link used %40. Any existing
        // file with that name is deleted before the download starts.
        String patchName = patchInfo.getBaseVersion() + "@" + patchInfo.getBaseVersion() + ".ipatch";
        File patchDir = TaurusManager.getApplication().getDir("ipatch", Context.MODE_PRIVATE);
        File patchFile = new File(patchDir, patchName);
        if (patchFile.exists()) {
            patchFile.delete();
        }

        FileDownloader3.getInstance().download(patchInfo.getPatchUrl(),
                patchDir.getAbsolutePath(), patchName, new FileDownloader3.DownloadListener() {
                    @Override
                    public void onProgress(int requestId, long curr, long total) {

                    }

                    @Override
                    public void onComplete(int requestId, String filePath) {
                        TraceFacade.trackDebugEvent("IPatch", "Download", null);
                        // Applies the file at the path the downloader reports, with toasts
                        // enabled.
                        PatchApplier.applyPatchFile(new File(filePath), patchInfo, true);

                        callback.onResult(true, "");
                    }

                    @Override
                    public void onFailed(int requestId, int errorCode, String error) {
                        TraceFacade.reportStatus("IPatch", "Download",
                                String.valueOf(errorCode), error);
                        HomeLoggerHelper.getInstance().logError("IPatchQrcodeInterceptor", "patch failed: download patch failed " + error);
                        ToastUtil.showToast(TaurusManager.getApplication(), "patch failed: download patch failed " + error);

                        ScanDialogSpec dialogInfo = ScanDialogSpec.Companion.withContent(error);
                        Exception exception = new Exception(error);
                        callback.onError(exception, dialogInfo);
                    }
                });
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getName() {
        return "instantpatch";
    }
}
