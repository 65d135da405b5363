/*
 * Responds to screen broadcasts. On screen-on it may start FenceListenService. If no keyguard is
 * up, it also resets shell state, shows the forced-install tip and queues a fence check.
 * Screen-off and user-present are only logged.
 */
package com.obvivex.emmsdk.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvivex.emm.support.util.SharedPreferenceDbManager;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.EmmShellUtil;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.core.task.FenceCheckTask;
import com.obvivex.emmsdk.service.FenceListenService;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // A compareTo result of 0 means the action string equals ACTION_SCREEN_ON.
        if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0) { // 开屏
            NsLog.d(ScreenReceiver.class.getSimpleName(), "ACTION_SCREEN_ON");
            // The fence service starts only while the isBackground flag is false, which is its
            // default. processType 4 is passed as given, and start failures are logged rather than
            // thrown.
            if(!SharedPreferenceDbManager.getInstance(context)
                    .getB("isBackground", Boolean.FALSE)){

                Intent service = new Intent(context.getApplicationContext(), FenceListenService.class);
                service.putExtra("processType", 4);

                try{
                    context.startService(service);
                } catch(SecurityException e){
                    NsLog.d(ScreenReceiver.class.getSimpleName(),"ScreenReceiver SecurityException");
                }catch (Exception e){
                    NsLog.d(ScreenReceiver.class.getSimpleName(),"excuteCheck Exception");
                }
            }

            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard is up nothing beyond logging happens. The unlock work runs only
            // when a screen-on arrives with no keyguard.
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                NsLog.d(ScreenReceiver.class.getSimpleName(), "屏幕点亮");
            } else {
                NsLog.d(ScreenReceiver.class.getSimpleName(), "屏幕解锁");

                EmmShellUtil.resetShellState();


                AppUtil.forceAppInstallTip(context);
                // The fence check is queued on AppThreadPool instead of running inside
                // onReceive.
                AppThreadPool.executeInBackground(new FenceCheckTask(context));

            }

        } else if (action.compareTo(Intent.ACTION_SCREEN_OFF) == 0) { // 息屏
            NsLog.d(ScreenReceiver.class.getSimpleName(), "ACTION_SCREEN_OFF");
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            NsLog.d(ScreenReceiver.class.getSimpleName(), "屏幕解锁，进入桌面");
        }
    }
}
