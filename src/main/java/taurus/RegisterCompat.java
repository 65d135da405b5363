/*
 * apply can be called repeatedly and patches at most once: a static pending flag is cleared when
 * the device check or switch rules it out, when the patch throws, or after the package name is
 * added. The patch goes from the application's base ContextImpl to its LoadedApk, then to the
 * object in mReceiverResource, and appends to whichever whitelist field that object or a
 * superclass declares.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adds this app's package name to the whitelist kept by the broadcast receiver counter inside
 * LoadedApk. This runs only on devices that DeviceUtil2 reports as Huawei devices and only when
 * the navigator switch is on.
 */
public class RegisterCompat {

    /**
     * The early return for a base context that is not a ContextImpl is the only path that leaves
     * this true.
     */
    private static boolean pending = true;

    public static void apply() {
        if (!pending) {
            return;
        }
        if (!DeviceUtil2.isHuawei()) {
            pending = false;
            return;
        }
        if (!isEnabled()) {
            pending = false;
            return;
        }
        try {
            registerCompat();
        } catch (Throwable throwable) {
            pending = false;
            TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{ "RegisterCompat failed, error=", throwable.getMessage() }));
        }
    }

    private static boolean isEnabled() {
        try {
            PatchProcessor processor = AppContext2.getInstance().getNavigator();
            // A null navigator or an exception counts as disabled, and apply then stops trying.
            if (processor != null) {
                return processor.isRegisterCompatEnabled();
            }
        } catch (Exception exception) {
            TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat(new String[]{ "failed to get key isRegisterCompatEnabled, error=", exception.getMessage() }));
        }
        return false;
    }

    private static void registerCompat() throws Throwable {
        Context context = AppContext2.getInstance().getApplication().getBaseContext();
        // Compared by simple class name; a mismatch returns without clearing pending, so the next
        // apply tries again.
        if (!TextUtils.equals("ContextImpl", context.getClass().getSimpleName())) {
            return;
        }
        Class<?> LoadedApkClass = Class.forName("android.app.LoadedApk");
        Field mReceiverResourceField = LoadedApkClass.getDeclaredField("mReceiverResource");
        mReceiverResourceField.setAccessible(true);
        Class<?> ContextImplClass = Class.forName("android.app.ContextImpl");
        Field mPackageInfoField = ContextImplClass.getDeclaredField("mPackageInfo");
        mPackageInfoField.setAccessible(true);
        Object loadedApk = mPackageInfoField.get(context);
        Object receiverResource = mReceiverResourceField.get(loadedApk);
        // Looked up through the class hierarchy under two names; if neither exists, field is null,
        // setAccessible throws, and apply records the failure.
        Field field = findDeclaredField(receiverResource.getClass(), "mWhiteListMap");
        if (field == null) {
            field = findDeclaredField(receiverResource.getClass(), "mWhiteList");
        }
        field.setAccessible(true);
        Object fieldValue = field.get(receiverResource);
        // An array is replaced by a copy one slot longer with the package name last, e.g. 3 names
        // become 4; a value of any other type is left unchanged but still counts as done.
        if ((fieldValue instanceof String[])) {
            String[] array = (String[])fieldValue;
            String[] copyArray = new String[array.length + 1];
            System.arraycopy(array, 0, copyArray, 0, array.length);
            copyArray[copyArray.length - 1] = context.getPackageName();
            field.set(receiverResource, copyArray);
        } else if ((fieldValue instanceof List)) {
            ((List<String>)fieldValue).add(context.getPackageName());
        } else if ((fieldValue instanceof Map)) {
            Map<Integer, List<String>> map = (Map<Integer, List<String>>)fieldValue;
            // For a map, the list under key 0 is used, created and stored first if absent.
            List<String> packageNames = map.get(0);
            if (packageNames == null) {
                packageNames = new ArrayList<String>();
                map.put(0, packageNames);
            }
            packageNames.add(context.getPackageName());
        }
        pending = false;
        TraceUtil.recordTrace("dingtalkbase", null, "Register compat completed");
    }

    private static Field findDeclaredField(Class<?> mClass, String fieldName) {
        Class<?> mCurrent = mClass;
        // Walks superclasses until the field is found or the chain ends, returning null rather
        // than throwing.
        while (mCurrent != null) {
            try {
                return mCurrent.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                mCurrent = mCurrent.getSuperclass();
            }
        }
        return null;
    }
}
