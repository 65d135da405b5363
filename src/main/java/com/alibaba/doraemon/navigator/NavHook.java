package com.alibaba.doraemon.navigator;

import android.content.Context;
import android.content.Intent;

/**
 * Sees every navigation before it starts (register with NavHookManager).
 */
public interface NavHook {

    /**
     * @param requestCode -1 when no result is wanted
     * @return true when the hook handled (or blocked) the navigation, so the navigator starts nothing
     */
    boolean hook(Context context, Intent intent, int requestCode);
}
