/*
 * Decides whether native libraries are present and gets the missing ones prepared. A name counts
 * as present when the inherited soTypeMap marks it IGNORE, or when it has no such mark and
 * System.loadLibrary succeeds. prepareDsos collects the absent names and passes only those to the
 * DsoManager given to setDsoManager.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;

import java.util.ArrayList;
import java.util.List;

import taurus.DsoLoader.PrepareCallback;

/**
 * Legacy loader for libraries delivered with a Google Play bundle. A library counts as present
 * once System.loadLibrary finds it in the installed splits; names it can't load are handed to the
 * unified DsoManager for download.
 */
public class BundleSoLoader extends BaseDsoLoader {
    private DsoManager dsoManager;

    public void setDsoManager(DsoManager dsoManager) {
        this.dsoManager = dsoManager;
    }

    @Override
    public boolean isDsoAvailable(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        DynamicSoType type = soTypeMap.get(name);
        if (type == DynamicSoType.IGNORE) {
            return true;
        } else if (type == DynamicSoType.UNAVAILABLE) {
            return false;
        }
        // The check loads the library as a side effect; any Throwable, including
        // UnsatisfiedLinkError, is logged and counts as absent.
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            DsoUtils.log(name, ", bundle so not loadable: ", t.getMessage());
            return false;
        }
    }

    @Override
    public void prepareDsos(List<String> soNameList, PrepareCallback callback) {
        List<String> missing = new ArrayList<>();
        if (soNameList != null) {
            for (String name : soNameList) {
                if (!isDsoAvailable(name)) {
                    missing.add(name);
                }
            }
        }
        // No missing names, which includes a null or empty list, means onSuccess(null); missing
        // names with no DsoManager set mean onException with code 90101.
        if (missing.isEmpty() || dsoManager == null) {
            if (callback != null) {
                if (missing.isEmpty()) {
                    callback.onSuccess(null);
                } else {
                    callback.onException("90101", "bundle so not available");
                }
            }
            return;
        }
        dsoManager.prepareDsos(missing, callback);
    }
}
