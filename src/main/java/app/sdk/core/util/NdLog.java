/*
 * Static debug and error logging shortcuts that forward to BaseLog.printlns under the fixed label
 * ND, at the matching Android Log level.
 */
package app.sdk.core.util;

import android.util.Log;

import com.obvivex.emm.support.log.BaseLog;

public class NdLog extends BaseLog {

    public static void d(String tag,String text){
        BaseLog.printlns(null, "ND", Log.DEBUG, tag, text, null);
    }

    public static void e(String tag,String text){
        BaseLog.printlns(null, "ND", Log.ERROR, tag, text, null);
    }

}
