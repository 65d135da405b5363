/*
 * Prepares native libraries by installing them as bundles. Each name maps through soKeys to a
 * bundle key and through dsoTypes to a type. IGNORE names are skipped; a name that is UNAVAILABLE
 * or has no key fails the whole request; the remaining keys go to BundleInstallManager in one
 * install call. Some install failures are handed on to the next handler. setDsoTypes must be
 * called before isDsoReady or prepare, because both read dsoTypes.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicSoPreparer extends DsoPrepareHandler {

    /**
     * Library name to bundle key; a name without a key is never ready and makes prepare fail.
     */
    private Map<String, String> soKeys = new HashMap<>();

    /**
     * An empty name is false. IGNORE is true even without a key. UNAVAILABLE is false. Any other
     * type needs a key whose bundle is installed.
     */
    public boolean isDsoReady(String dsoName) {
        if (TextUtils.isEmpty(dsoName)) {
            return false;
        }

        DynamicSoType type = dsoTypes.get(dsoName);
        if (type == DynamicSoType.IGNORE) {
            return true;
        }

        if (type == DynamicSoType.UNAVAILABLE) {
            return false;
        }

        String key = soKeys.get(dsoName);
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return BundleInstallManager.getInstance().isBundleInstalled(key);
    }

    @Override
    public void prepare(List<String> dsoNames, final DsoLoader.PrepareCallback callback) {
        final String listText = BundleLogUtil.listToString(dsoNames);
        DsoUtils.log(listText, ", DynamicBundleSoService#checkAndDownloadSoList");

        // The hash of the name list identifies this request in every flow-tracker call below.
        final String hash = DsoUtils.hashOfList(dsoNames);

        List<String> soList = new ArrayList<>();
        // The loop stops at the first name with no key or an UNAVAILABLE type, raises a single
        // exception, and checks no later names.
        for (String name : dsoNames) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            String key = soKeys.get(name);
            if (TextUtils.isEmpty(key)) {
                FullFlowTracker.getInstance().recordError("DynamicUnifySo", hash, "90302", null);
                DsoUtils.log(name, ", this dynamic bundle needn't check");
                if (callback != null) {
                    callback.onException("90301", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_cpu_no_support));
                }
                return;
            }

            DynamicSoType type = dsoTypes.get(name);
            if (type == DynamicSoType.UNAVAILABLE) {
                FullFlowTracker.getInstance().recordError("DynamicUnifySo", hash, "90301", null);
                DsoUtils.log( name, ", module unavailable");
                if (callback != null) {
                    callback.onException("90301", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_cpu_no_support));
                }
                return;
            }

            if (type == DynamicSoType.IGNORE) {
                DsoUtils.log(name, ", ignore so");
                continue;
            }

            // Example: [a (IGNORE), b (key kb), ""] gives soList [kb].
            soList.add(key);
        }

        // check if empty
        if (soList.isEmpty()) {
            // When every name is empty or ignored, there is nothing to install; the flow ends with
            // "2" and the call succeeds at once.
            FullFlowTracker.getInstance().endFlow("DynamicUnifySo", hash, "2" );
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }


        // The bundle flow ends with "1" when the bundles were already installed and with "0" after
        // a new install.
        FullFlowTracker.getInstance().startFlow("DynamicBundleSo", hash);
        BundleInstallManager.getInstance().installBundles(soList, new InstallCallback() {

            @Override
            public void onAlreadyInstalled() {
                FullFlowTracker.getInstance().endFlow("DynamicBundleSo", hash, "1");
                FullFlowTracker.getInstance().endFlow("DynamicUnifySo", hash, "1");
                DsoUtils.log(listText, ", installDynamicBundleSoList success");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onInstallSuccess() {
                FullFlowTracker.getInstance().endFlow("DynamicBundleSo", hash, "0");
                FullFlowTracker.getInstance().endFlow("DynamicUnifySo", hash, "0");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onInstallFailed(String errorCode, String errorMsg) {
                // Failures are checked in order. No network gives 90002. Code -90000 is passed
                // through. With no next handler the result is 90300. Otherwise the same names and
                // callback go to next, which reports the final result.
                FullFlowTracker.getInstance().recordError("DynamicBundleSo", hash, "90300", errorCode);
                //监测网络状况
                if (!ActivityUtils.isNetworkAvailable(null)) {
                    FullFlowTracker.getInstance().recordError("DynamicUnifySo", hash, "90002", errorCode);
                    DsoUtils.log(listText, ", installDynamicBundleSoList failed (network error), errorCode=", errorCode, ",errorMsg=", errorMsg);
                    if (callback != null) {
                        callback.onException("90002", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_load_error));
                    }
                } else if ("-90000".equals(errorCode)) {
                    FullFlowTracker.getInstance().recordError("DynamicUnifySo", hash, "90300", errorCode);
                    DsoUtils.log(listText, ", installDynamicBundleSoList failed (deferred install), errorCode=", errorCode, ",errorMsg=", errorMsg);
                    if (callback != null) {
                        callback.onException("-90000", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_load_error));
                    }
                } else if (next == null) {
                    FullFlowTracker.getInstance().recordError("DynamicUnifySo", hash, "90300", errorCode);
                    DsoUtils.log(listText, ", installDynamicBundleSoList failed (no degrade service), errorCode=", errorCode, ",errorMsg=", errorMsg);
                    if (callback != null) {
                        callback.onException("90300", AppContext2.getInstance().getApplication().getString(R.string.dt_dynamic_so_error_msg_load_error));
                    }
                } else {
                    FullFlowTracker.getInstance().setResultCodes("DynamicUnifySo", hash, "90300", errorCode);
                    DsoUtils.log(listText, ", installDynamicBundleSoList failed (degrade). errorCode=", errorCode, ",errorMsg=", errorMsg);
                    next.prepare(dsoNames, callback);
                }
            }
        });
    }
}
