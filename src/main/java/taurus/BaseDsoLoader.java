package taurus;

import com.alibaba.android.dingtalkbase.dso.DynamicSoType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.DsoLoader.PrepareCallback;

/**
 * Common part of the native-library loaders: the shared name -> type map that DsoLoader hands to
 * each loader, and the two operations DsoLoader calls on them.
 */
public abstract class BaseDsoLoader {
    protected Map<String, DynamicSoType> soTypeMap = new HashMap<>();

    public void setSoTypeMap(Map<String, DynamicSoType> soTypeMap) {
        if (soTypeMap != null) {
            this.soTypeMap = soTypeMap;
        }
    }

    public abstract boolean isDsoAvailable(String name);

    public abstract void prepareDsos(List<String> soNameList, PrepareCallback callback);
}
