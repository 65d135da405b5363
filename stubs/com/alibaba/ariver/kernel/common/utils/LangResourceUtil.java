// Stand-in for the mini-app engine's (Ariver) localized strings: a string resource of the
// application the engine runs in (see RVEnvironmentService), "" when it has none.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class LangResourceUtil {

    public static String getString(int resId) {
        RVEnvironmentService environment = RVProxy.get(RVEnvironmentService.class);
        Context context = environment == null ? null : environment.getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
