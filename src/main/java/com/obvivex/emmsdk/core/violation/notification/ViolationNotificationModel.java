/*
 * Builds the text of one violation notice and shows it through NotifyUtil. The string resource is
 * filled with the violation id and the number of process strategies, and the optional extra text
 * is added after a space.
 */
package com.obvivex.emmsdk.core.violation.notification;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.component.mam.util.NotifyUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.util.List;

/**
 * Tells the user, by a notification, that a violation rule has been broken and how many
 * process actions follow from it.
 */
public class ViolationNotificationModel {

    public static void showNotificationInfo(Context context, ViolationModel violationModel,
                                            List<ProcessStrategyModel> processStrategies, String extra) {
        if (context == null || violationModel == null) {
            return;
        }
        // A null strategy list counts as zero actions, so the notice still shows.
        int actionCount = processStrategies == null ? 0 : processStrategies.size();
        String content = context.getString(R.string.obvivex_violation_notify,
                violationModel.getViolation_id(), actionCount);
        // Extra is added only when it is not empty, giving the resource text, a space, then the
        // extra.
        if (!TextUtils.isEmpty(extra)) {
            content = content + " " + extra;
        }
        NsLog.d("ViolationNotification", "show violation notification:" + content);
        NotifyUtil.showMsgNotification(context, content);
    }
}
