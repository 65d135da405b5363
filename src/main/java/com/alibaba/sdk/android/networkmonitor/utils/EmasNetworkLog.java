/*
 * Static debug, info and warn helpers that fetch the manager's current logger list on every call
 * and pass the message to each logger, prefixing the module with "EmasNetwork.". A null list
 * produces no output.
 */
package com.alibaba.sdk.android.networkmonitor.utils;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManager;
import com.alibaba.sdk.android.networkmonitor.NetworkMonitorManagerImpl;

import java.util.List;

public final class EmasNetworkLog {
    public static void debug(String moudle,String logStr) {
        // The cast requires the manager singleton to be a NetworkMonitorManagerImpl. A module of
        // "Http" yields the tag "EmasNetwork.Http".
        List<Logger> loggers = ((NetworkMonitorManagerImpl)NetworkMonitorManager.getInstance()).getLoggers();
        if(loggers!=null){
            for(Logger logger:loggers){
                logger.logd("EmasNetwork."+moudle,logStr);
            }
        }
    }
    public static void info(String moudle,String logStr) {
        List<Logger> loggers = ((NetworkMonitorManagerImpl)NetworkMonitorManager.getInstance()).getLoggers();
        if(loggers!=null){
            for(Logger logger:loggers){
                logger.logi("EmasNetwork."+moudle,logStr);
            }
        }
    }
    public static void warn(String moudle,String logStr) {
        List<Logger> loggers = ((NetworkMonitorManagerImpl)NetworkMonitorManager.getInstance()).getLoggers();
        if(loggers!=null){
            for(Logger logger:loggers){
                logger.logw("EmasNetwork."+moudle,logStr);
            }
        }
    }
}
