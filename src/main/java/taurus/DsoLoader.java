/*
 * Turns requested library names into a ready state: it expands each root name with the extra names
 * in extraInfos, removes duplicates, asks DsoManager which ones still need a download, and hands
 * that list to either BundleSoLoader or DsoManager for preparation. Both loaders share one type
 * map, so setDsoType changes how either treats a name. Each prepare call also opens a tracked flow
 * keyed by the identity of its name list, and the callbacks close it or record an error on the
 * outcome.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DsoLoader {
    private static DsoLoader INSTANCE;
    private DsoManager unifiedLoader;
    private BundleSoLoader legacyLoader;
    /**
     * Maps a root library name to names that must be prepared along with it; collectDsoNames is
     * the only reader.
     */
    private Map<String, DsoNameArray> extraInfos = new HashMap<>();

    public static class DsoNameArray {
        public String[] names;
    }

    private Map<String, DynamicSoType> typeMap = new HashMap<>();
    private boolean forceClose = false;

    private DsoLoader() {
        unifiedLoader = new DsoManager();
        legacyLoader = new BundleSoLoader();

        // The same map instance goes to both loaders, so entries added later through setDsoType
        // are seen by each of them.
        unifiedLoader.setSoTypeMap(typeMap);
        legacyLoader.setSoTypeMap(typeMap);

        legacyLoader.setDsoManager(unifiedLoader);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized DsoLoader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DsoLoader();
        }
        return INSTANCE;
    }

    public void registerDso(Context c, DsoDescriptor desp) {
        unifiedLoader.registerDso(c, desp);
    }

    public void setDsoType(String name, DynamicSoType type) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // An empty name is dropped; a repeated name replaces the earlier type.
        typeMap.put(name, type);
    }

    /**
     * The legacy loader is asked only when the unified loader returns false.
     */
    public boolean isDsoReady(String soName) {
        if (unifiedLoader.isDsoAvailable(soName)) {
            return true;
        }
        return legacyLoader.isDsoAvailable(soName);
    }

    @Deprecated
    public DsoDescriptor findDso(String name) {
        return unifiedLoader.findDso(name);
    }

    public void prepare(String soName, final PrepareCallback callback) {
        // An empty name becomes a null list, which prepareAll reports through onException with
        // 90001 rather than as success.
        if (TextUtils.isEmpty(soName)) {
            prepareAll((List<String>) null, callback);
            return;
        }
        List<String> rootList = new ArrayList<>();
        rootList.add(soName);
        prepareAll(rootList, callback);
    }

    public void prepareAll(List<String> rootList, final PrepareCallback callback) {
        if (rootList == null || rootList.size() <= 0) {
            if (callback != null) {
                callback.onException("90001", "param invalid");
            }
            return;
        }

        // Expansion keeps first-seen order and drops repeats; for roots [a, b] where a has extra
        // names [c, b], the list becomes [a, c, b].
        final List<String> soNameList = new ArrayList<>();
        for (String rootName : rootList) {
            if (TextUtils.isEmpty(rootName)) {
                continue;
            }
            List<String> resultList = collectDsoNames(rootName);
            if (resultList != null && resultList.size() > 0) {
                for (String name : resultList) {
                    if (!TextUtils.isEmpty(name) && !soNameList.contains(name)) {
                        soNameList.add(name);
                    }
                }
            }
        }
        // The id comes from the identity of this exact list object; the download list found later
        // is bound to it as an alias so both ids belong to one flow.
        final String soNameListHash = DsoUtils.hashOfList(soNameList);
        FullFlowTracker.getInstance().startFlow("DynamicUnifySo", soNameListHash);
        final String soNameListString = BundleLogUtil.listToString(soNameList);

        // The download check always runs on the unified loader, whichever loader later prepares
        // the files.
        unifiedLoader.checkDsosDownloaded(soNameList, new Callback<List<String>>() {
            @Override
            public void onProgress(List<String> strings, int i) {
            }

            @Override
            public void onSuccess(List<String> needDownloadSoNameList) {
                // A null or empty result means nothing is left to download, so preparation is
                // skipped and the caller gets success; e.g. when every root name was empty, the
                // check sees no names and lands here.
                if (needDownloadSoNameList == null || needDownloadSoNameList.size() <= 0) {
                    FullFlowTracker.getInstance().endFlow("DynamicUnifySo", soNameListHash, "3");
                    DsoUtils.log(soNameListString, ", checkDsoIsDownloaded success, no needDownloadSoNameList");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                final String needDownloadSoNameListHash = DsoUtils.hashOfList(needDownloadSoNameList);
                FullFlowTracker.getInstance().bindAlias2("DynamicUnifySo", soNameListHash, needDownloadSoNameListHash);
                // Only the names still missing decide which loader prepares them; the dimension
                // mark is recorded only on the legacy path.
                if (shouldUseDynamic()) {
                    FullFlowTracker.getInstance().markDimenRes1("DynamicUnifySo", needDownloadSoNameListHash);
                    legacyLoader.prepareDsos(needDownloadSoNameList, callback);
                } else {
                    unifiedLoader.prepareDsos(needDownloadSoNameList, callback);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                FullFlowTracker.getInstance().recordError("DynamicUnifySo", soNameListHash, "90100", errorCode);
                DsoUtils.log(soNameListString, ", checkDsoIsDownloaded failed, errorCode=", errorCode, ",errorMsg=",
                        errorMsg);
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Returns the root followed by its non-empty extra names; null only for an empty root, which
     * prepareAll skips as well.
     */
    private List<String> collectDsoNames(String rootName) {
        if (TextUtils.isEmpty(rootName)) {
            return null;
        }
        List<String> result = new ArrayList<>();
        result.add(rootName);
        DsoNameArray extra = extraInfos.get(rootName);
        if (extra == null || extra.names == null || extra.names.length <= 0) {
            return result;
        }
        for (String s : extra.names) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * True only when forceClose is off, GooglePlayUtils.isGooglePlay reports true and the SDK
     * level is at least 21; the first failing test is logged and decides the result.
     */
    private boolean shouldUseDynamic() {
        if (forceClose) {
            DsoUtils.log("not use dynamic bundle so, force close");
            return false;
        }
        boolean isGooglePlay = GooglePlayUtils.isGooglePlay();
        if (!isGooglePlay) {
            DsoUtils.log("not use dynamic bundle so, not gp");
            return false;
        }
        if (ActivityUtils.getSdkVersion() < 21) {
            DsoUtils.log("not use dynamic bundle so, lower than 5.0");
            return false;
        }
        DsoUtils.log("use dynamic bundle so");
        return true;
    }

    /**
     * Adds onStart to the plain callback; DsoManager forwards it once per prepared list, just
     * before the first background hash check.
     */
    public interface PrepareCallback extends Callback<Void> {
        void onStart();
    }

}
