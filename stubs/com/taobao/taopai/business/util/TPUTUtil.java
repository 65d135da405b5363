// Stand-in for the taopai SDK's click analytics (outside SDK): logs the events it is given.
package com.taobao.taopai.business.util;

import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

public final class TPUTUtil {
    private static final String TAG = "TPUTUtil";

    private TPUTUtil() {
    }

    public static final class SelectMusic {
        private SelectMusic() {
        }

        public static void musicTypeClick(String typeName, TaopaiParams params) {
            Log.d(TAG, "SelectMusic musicTypeClick type=" + typeName + " params=" + params);
        }
    }
}
