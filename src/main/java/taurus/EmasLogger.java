/*
 * Routes each logging level to TLog: debug, info, warn and error go to the matching calls, trace
 * goes to verbose, and traceError passes the throwable along. Log queries return nothing, and
 * initialisation does no work.
 */
package taurus;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.taobao.tao.log.TLog;

@RegisterPlugin(value = "emasLogImpl")
public class EmasLogger extends AbstractLogService {

    @Override
    public void debug(String tag, String subTag, String result) {
        TLog.logd(tag, subTag, result);
    }

    @Override
    public void error(String tag, String subTag, String result) {
        TLog.loge(tag, subTag, result);
    }


    @Override
    public void info(String tag, String subTag, String result) {
        TLog.logi(tag, subTag, result);
    }

    @Override
    public void trace(String tag, String subTag, String result) {
        TLog.logv(tag, subTag, result);
    }

    @Override public void traceError(String tag, String subTag, String result, Throwable exception) {
        TLog.loge(tag, subTag, result, exception);
    }

    @Override
    public void warn(String tag, String subTag, String result) {
        TLog.logw(tag, subTag, result);
    }

    @Override
    public void queryLogs(long startTime, long duration, UploadQueryCallback callback) {
        // Completes at once with a null payload, so callers must treat success as possibly
        // carrying no logs.
        callback.onSuccess(null);
    }


    @Override
    public void init(Context application) {

    }

    @Override
    public boolean isEnabled() {
        // Reports the logger as enabled regardless of whether init ran.
        return true;
    }
}
