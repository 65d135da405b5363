/*
 * Reads and writes strings through SecurityGuardManager's static and dynamic data stores for the
 * application context. Lookup failures and exceptions are printed and turned into fallback results
 * (a fixed default, an empty string or false), so no method here throws to the caller.
 */
package taurus;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

public class SecureDataStore implements StringStore {

    /**
     * Returns the app key at index key_id, falling back to the fixed "12345678" literal when the
     * manager or component is missing, the key is empty or the call throws.
     */
    @Override
    public String getStringById(int key_id) {
        String str = "12345678";
        try {
            SecurityGuardManager instance = SecurityGuardManager.getInstance(TaurusManager.getApplication());
            if (instance != null) {
                IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
                if (staticDataStoreComp != null) {
                    str = StringUtils4.defaultIfEmpty(staticDataStoreComp.getAppKeyByIndex(key_id, ""), "12345678");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the static store's extra data for the given key, or an empty string when the
     * component is unavailable or the lookup throws.
     */
    @Override
    public String getString(String str) {
        String extraData;
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(TaurusManager.getApplication());
            if (securityGuardManager != null) {
                IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
                if (staticDataStoreComp != null) {
                    extraData = staticDataStoreComp.getExtraData(str, "");
                    return extraData;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        extraData = "";
        return extraData;
    }

    /**
     * Writes str2 under key str in the dynamic store and returns its success flag. It returns
     * false without calling the store when either string is empty, and also when the component is
     * missing or the call throws.
     */
    @Override
    public boolean matches(String str, String str2) {
        boolean result;
        if (!StringUtils4.isEmpty(str) && !StringUtils4.isEmpty(str2)) {
            try {
                IDynamicDataStoreComponent dynamicDataStoreComp = SecurityGuardManager.getInstance(TaurusManager.getApplication()).getDynamicDataStoreComp();
                if (dynamicDataStoreComp != null) {
                    result = dynamicDataStoreComp.putStringDDpEx(str, str2, 0);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
        BundleLog.debug(SecureDataStore.class.getName(), "key or value is empty");
        return false;
    }

    /**
     * Reads the value for the key from the dynamic store, returning an empty string when the
     * component is missing or the call throws.
     */
    @Override
    public String getAndRemove(String str) {
        try {
            IDynamicDataStoreComponent dynamicDataStoreComp = SecurityGuardManager.getInstance(TaurusManager.getApplication()).getDynamicDataStoreComp();
            if (dynamicDataStoreComp != null) {
                return dynamicDataStoreComp.getStringDDpEx(str, 0);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Removes the key from the dynamic store; empty keys are ignored.
     */
    @Override
    public void remove(String str) {
        if (!StringUtils4.isEmpty(str)) {
            try {
                IDynamicDataStoreComponent dynamicDataStoreComp = SecurityGuardManager.getInstance(TaurusManager.getApplication()).getDynamicDataStoreComp();
                if (dynamicDataStoreComp != null) {
                    dynamicDataStoreComp.removeStringDDpEx(str, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
