/*
 * Breaks references that InputMethodManager keeps to views of a given context, so that the context
 * can be collected. The entry method picks a strategy by device manufacturer, then uses reflection
 * to null matching view fields on the manager. Both strategies catch their own errors, and the
 * outer catch logs anything that still escapes.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakFixer {

    private static boolean isHuawei() {
        // Exact, case-sensitive match on the manufacturer string.
        return Build.MANUFACTURER.equals("HUAWEI");
    }

    /**
     * 当调用入口传入的context为Activity时，InputMethodManager会对该activity产生内存泄露
     * @param context 输入的为Activity的context
     */
    public static void fixInputMethodManagerLeak(Context context) {
        try {
            if (isHuawei()) {
                clearLastServedView(context);
            } else {
                clearInputMethodViews(context);
            }
        } catch (Throwable ex) {
            TaurusLogger.errorWithThrowable("support", "TAG", "fixAdapterInputMethodManagerLeak", ex);
        }
    }

    private static void clearInputMethodViews(Context destContext) {
        if (destContext == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        // Fields are checked in this order; a field that does not exist throws, the exception is
        // caught, and the loop moves on to the next name.
        final String[] mFieldArray = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String fieldName : mFieldArray) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(fieldName);
                if (field == null) continue;
                if (!field.isAccessible())
                    field.setAccessible(true);
                Object obj_get = field.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View view = (View) obj_get;
                    // Only views owned by the given context are cleared. As soon as one field
                    // holds a view from another context the whole method returns, so the fields
                    // after it in the array are left untouched.
                    if (view.getContext() == destContext) {
                        field.set(inputMethodManager, null);
                    } else {
                        return;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Clears a single manufacturer-specific field, and only when it holds a view whose context is
     * the given one.
     */
    private static void clearLastServedView(Context destContext) {
        if (destContext == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;
        try {
            Field field = inputMethodManager.getClass().getDeclaredField("mLastSrvView");
            if (field != null) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj_get = field.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View lastServedView = (View) obj_get;
                    if (lastServedView.getContext() == destContext) {
                        // 置null，破坏它们之间的引用关系
                        field.set(inputMethodManager, null);
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
