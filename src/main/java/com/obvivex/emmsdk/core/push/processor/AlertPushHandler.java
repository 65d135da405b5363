/*
 * Handles an alert push by parsing the aps payload. For types 0 and 1 it shows a notification
 * unless the same slot was shown less than five minutes ago, then broadcasts a message-received
 * intent, and copies logs when the alert is a debug command. Type 1 then starts the alarm sound
 * and opens the alert screen, and type 0 with info type 1 clears the data of the package named in
 * the payload. The last-shown time for each slot is kept in PushSettings as a formatted string.
 * The inherited resultCode is set to 1 when a non-empty alert was handled or the alarm was
 * started.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.PushSettings;
import com.obvivex.emmsdk.base.util.DebugUtil;
import com.obvivex.emmsdk.component.mam.util.NotifyUtil;
import com.obvivex.emmsdk.component.safecontainer.util.SandBoxUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgec.AlarmPlayer;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emm.support.util.DateUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertPushHandler extends PushCommandHandler2 {

    /**
     * Selects the behavior: 0 and 1 both get the throttled notification, 1 also sounds the alarm,
     * and 0 may clear app data; other values do neither.
     */
    private int type;

    public AlertPushHandler(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag,"PUSH_OPERO_ALERT");
        PushApsModel pushApsModel = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        if (pushApsModel != null && !TextUtils.isEmpty(pushApsModel.getAlert())) {
            //收到远控指令播报
            if (type == 1 || type == 0) {
                // The throttle slot is the sum of type and info type, so type 0 with info type 1
                // and type 1 with info type 0 both land in slot 1 and share one timer.
                int position = type + pushApsModel.getInfoType();
                String lastPushInfoTime = PushSettings.getLatestTime(position);//历史播报记录
                boolean lessThanFiveMin = false;

                // First alert for this slot: record the current time and show the notification.
                if (TextUtils.isEmpty(lastPushInfoTime)) {
                    PushSettings.setLatestTime(position, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()));
                } else {
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());

                    // Elapsed milliseconds between now and the stored time, both parsed with the
                    // same pattern they were written in.
                    long value = DateUtil2.parseTime(currentTime, "yyyy-MM-dd HH:mm:ss:SSS") - DateUtil2.parseTime(lastPushInfoTime, "yyyy-MM-dd HH:mm:ss:SSS");
                    // Only a positive gap below 300000 ms suppresses the alert. A stored time in
                    // the future or one older than five minutes resets the timer and shows the
                    // notification. The time is not refreshed while suppressed, so the window
                    // counts from the last alert actually shown.
                    if (value > 0 && value < 5 * 60 * 1000) {
                        lessThanFiveMin = true;//上次播报时间差小于5分钟
                    } else {
                        PushSettings.setLatestTime(position, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()));
                    }
                }

                if (!lessThanFiveMin) {
                    NotifyUtil.showMsgNotification(context, pushApsModel.getAlert());
                }
            }

            // Sent for every non-empty alert, whatever the type.
            context.sendBroadcast(new Intent("com.nq.mdm.action.receive.message"));
            // This exact alert text triggers a log copy on top of the normal handling.
            if ("cmd_mdm_debug".equals(pushApsModel.getAlert())) {
                DebugUtil.copyLogs(context);
            }
            resultCode = 1;
        }

        //手机报警
        if (type == 1) {
            // Runs for type 1 even when the aps payload is missing or its alert is empty.
            NsLog.d(tag,"sound");
            AlarmPlayer.getInstance(context).startAlarm();
            resultCode = 1;
            UiManager.openSoundAlertUI();
        } else if (type == 0) {
            if (pushApsModel != null && pushApsModel.getInfoType() == 0) {
                String alert = pushApsModel.getAlert();
            } else if (pushApsModel != null && pushApsModel.getInfoType() == 1) {
                // Without a package name it reports success and wipes nothing.
                if (TextUtils.isEmpty(pushApsModel.getWipeDataPkg())) {
                    return 1;
                }

                SandBoxUtil.clearAppData(pushApsModel.getWipeDataPkg());
            }
        }
        return resultCode;
    }
}
