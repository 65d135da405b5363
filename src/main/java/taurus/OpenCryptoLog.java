/*
 * Records open_crypto trace entries through TraceUtil, prefixing [typeName] when a type name is
 * given, so log("A", "x") records [A] x. The varargs form first joins its arguments with
 * CommonUtils.getAppendString.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

public class OpenCryptoLog {

    public static void log(String typeName, String log) {
        TraceUtil.recordTrace("open_crypto", typeName, TextUtils.isEmpty(typeName) ? log : StringUtils3.join(new String[]{"[", typeName, "] ", log}));
    }

    public static void log(String typeName, Object... contents) {
        log(typeName, CommonUtils.getAppendString(contents));
    }
}
