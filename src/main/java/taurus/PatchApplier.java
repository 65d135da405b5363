/*
 * Validates and installs a downloaded hot-patch file, reporting each outcome to tracing and the
 * logger and optionally toasting it. The steps run in order. The file must exist, and its MD5 must
 * match when patchInfo carries one. Then the patch SDK handles the file and the result code picks
 * the branch, and only codes 0 and 1 commit a timing counter. With toasts on, success messages are
 * shown as well as errors.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dinggov.util.ToastUtil;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;
import com.android.alibaba.ip.server.InstantPatcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PatchApplier {
    /**
     * Same path as applyPatchFile with showErrToast false, so no toast is shown.
     */
    public static void applyPatchSilently(File patchFile, PatchInfo patchInfo) {
        applyPatchFile(patchFile, patchInfo, false);
    }

    public static void applyPatchFile(File patchFile, PatchInfo patchInfo, boolean showErrToast) {
        try {
            // A missing file returns early without a toast, whatever showErrToast says.
            if (!patchFile.exists()) {
                TraceFacade.reportStatus("IPatch", "Apply",
                        "100012", "patch file not exists");
                HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "patch file download failed: file not exists!");
                return;
            }

            // A null or empty expected MD5 skips the check. A mismatch returns early without a
            // toast.
            if(!TextUtils.isEmpty(patchInfo.getMd5())
                    && !TextUtils.equals(patchInfo.getMd5(), Md5Util.getFileMd5(patchFile))) {
                TraceFacade.reportStatus("IPatch", "Apply",
                        "100013", "md5 of patch file is invalid");
                HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "md5 of patch file is invalid!");
                return;
            }

            long startTime = SystemClock.elapsedRealtime();
            //使用热修复SDK对下载好的文件进行patch
            PatchResult patchResult = InstantPatcher.create(TaurusManager.getApplication())
                    .handlePatches(patchFile.getAbsolutePath(), patchInfo);

            // A null result is traced and logged but not toasted, and no counter is committed.
            if (patchResult == null) {
                TraceFacade.reportStatus("IPatch", "Apply",
                        "100010", "patch result is null");
                HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "patch failed: patch result is null");
            } else {
                if (patchResult.resCode == 0) {
                    TraceFacade.trackDebugEvent("IPatch", "Apply", null);
                    showToast(showErrToast, "patch success:" + patchResult.resCode);
                    HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "patch success:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion);
                } else if (patchResult.resCode == 1) {
                    // Code 1 is logged as already patched but is traced and toasted as a success,
                    // and applyPatch is called on a fresh patcher instance.
                    TraceFacade.trackDebugEvent("IPatch", "Apply", null);
                    InstantPatcher.create(TaurusManager.getApplication()).applyPatch();
                    showToast(showErrToast, "patch success:" + patchResult.resCode);
                    HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "already patched:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion);
                } else {
                    // Any other code is a failure; its code and message go to the trace status.
                    TraceFacade.reportStatus("IPatch", "Apply",
                            String.valueOf(patchResult.resCode), patchResult.msg);
                    showToast(showErrToast, "patch failed:" + patchResult.msg);
                    HomeLoggerHelper.getInstance().logError("InstantPatchHandler", "patch failed:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion + "," + patchResult.msg);
                }
            }

            // The cost covers handlePatches and the branch work after it, including applyPatch for
            // code 1, but not the existence or MD5 checks.
            long costTime = SystemClock.elapsedRealtime() - startTime;
            if(patchResult != null && (patchResult.resCode == 0 || patchResult.resCode == 1)) {
                Map<String, Long> counter = new HashMap<>();
                // Priority 0 counts as sync and any other value as async. For example, priority 2
                // writes apply_cost_async with the elapsed time and apply_cost_count_async with 1.
                String extraName = patchInfo.priority == 0 ? "_sync" : "_async";
                String countName = "apply_cost" + extraName;
                String countCountName = "apply_cost_count" + extraName;
                counter.put(countName, costTime);
                counter.put(countCountName, 1L);
                TraceFacade.commitCounter("IPatch", "Apply", counter, null);
            }
        } catch (IOException e) {
            // Only IOException from the try block is handled here: it is traced, logged with its
            // stack trace, and toasted if enabled. Other exceptions propagate to the caller.
            TraceFacade.reportStatus("IPatch", "Apply",
                    "100011", e.getMessage());
            HomeLoggerHelper.getInstance().logError("InstantPatchHandler", Log.getStackTraceString(e));
            showToast(showErrToast, "patch failed:" + e.getMessage());
        }
    }

    private static void showToast(boolean showErrToast, String text) {
        if(showErrToast) {
            ToastUtil.showToast(TaurusManager.getApplication(), text);
        }
    }
}
