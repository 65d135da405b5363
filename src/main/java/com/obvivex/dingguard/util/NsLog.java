/*
 * Routes this module's debug, info and error messages, or a throwable's stack trace, into BaseLog
 * under the module label DG. Because DEF_DIR is null, BaseLog falls back to its default directory,
 * set by setContext, both for writing lines and for the expiry sweep.
 */
package com.obvivex.dingguard.util;

import com.obvivex.emm.support.log.BaseLog;

public class NsLog extends BaseLog {

    // 子模块TAG，需要修改为当前子模块的Tag
    private static final String DEF_MODULE = "DG";
    /**
     * Null makes printlns and the sweep use BaseLog's default log directory instead of a
     * module-specific one.
     */
    private static final String DEF_DIR = null;

    public static void checkAndDelExpiredLogFile(){
        BaseLog.checkAndDelExpiredLogFile(DEF_DIR);
    }

    public static void d(String tag, String message){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,DEBUG,tag, message,null);
    }

    public static void e(String tag, String message){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,ERROR,tag, message,null);
    }

    public static void i(String tag, String message){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,INFO,tag, message,null);
    }

    public static void d(String tag, Throwable throwable){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,DEBUG,tag, null,throwable);
    }

    public static void e(String tag, Throwable throwable){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,ERROR,tag, null,throwable);
    }

    public static void i(String tag, Throwable throwable){
        BaseLog.printlns(DEF_DIR, DEF_MODULE,INFO,tag, null,throwable);
    }

}
