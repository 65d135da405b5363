/*
 * Process-wide singleton that reports whether either of two system properties disables concurrent
 * recording or VoIP. It runs `getprop` through ProcessExecutor for each property and treats any
 * output containing "true" as disabled.
 */
package taurus;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class ConcurrencyConfig {

    /**
     * The holder class is loaded only when getInstance is first called, so the single instance is
     * created lazily and once.
     */
    static class SingletonHolder{
        private static final ConcurrencyConfig INSTANCE = new ConcurrencyConfig();

        private SingletonHolder() {
        }
    }

    public static ConcurrencyConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 读取系统属性，判断录音或VoIP并发是否被禁用
     */
    public  boolean isConcurrencyDisabled() {
        try {
            ProcessExecutor.ProcessResult rc = ProcessExecutor.exec(1000, "getprop voice.record.conc.disabled");
            boolean  isRecDisabled = false;
            if (rc != null && !TextUtils.isEmpty(rc.output)) {
                // Matching is a case-insensitive substring test. For example, output "TRUE\n"
                // counts as disabled, while empty output or a null result counts as enabled.
                isRecDisabled =  rc.output.toLowerCase().contains("true") ? true : false;
            }
            rc = ProcessExecutor.exec(1000, "getprop voice.voip.conc.disabled");
            boolean isVoipDisabled = false;
            if (rc != null && !TextUtils.isEmpty(rc.output)) {
                isVoipDisabled =  rc.output.toLowerCase().contains("true") ? true : false;
            }
            VoipLog.debug("voice.record.conc.disabled: " + isRecDisabled + ",voice.voip.conc.disabled: " + isVoipDisabled);
            // Either property alone is enough to report that concurrency is disabled.
            if (isRecDisabled || isVoipDisabled) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return false;
    }
}
