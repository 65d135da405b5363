/*
 * Static helpers that read, add and remove policy history rows for the contact white list and NFC
 * list config types, through the content provider at ProviderUris.policyHistoryUri. Adds build a
 * record with PolicyContentBuilder and store it through PolicyUtil.addCommonHistory. Reads and
 * deletes call the ContentResolver directly and filter on the TYPE column.
 */
package com.obvivex.emmsdk.manager.history;

import android.content.Context;
import android.database.Cursor;

import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.push.processor.ContactWhiteListCommand;

public class PolicyHistory {

    private static final String TAG = "dgeb";

    public static final int DEFAULT_TYPE = 0;


    /**
     * 解析所有历史通话名单策略
     */
    public static void deleteAllHistoryContactWhiteList(Context context) {
        // Selects only the DATA column of rows whose TYPE equals the contact white list code,
        // bound as a string argument. Each value is passed, in cursor order, to
        // ContactWhiteListCommand.parseContactList; a null cursor leaves nothing to do.
        NsLog.d(TAG, "deleteAllHistoryContactWhiteList");
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE" + "= ?", new String[]{PolicyTypeEnums.POLICY_CONTACT_WHITE_LIST.getCode() + ""}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactWhiteListCommand.parseContactList(cursor.getString(0));
            }
            cursor.close();
        }
    }


    /**
     * 插入NFC名单配置策略
     */
    public static void addNfcListConfigHistory(Context context, String flowNum, String content, String extra) {
        NsLog.d(TAG, "addWifiApWhitelistConfigHistory");
        // One record carries the flow number, extra, NFC list config type code and content, and is
        // stored through the common history path.
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setExtra(extra)
                .setType(PolicyTypeEnums.POLICY_NFC_LIST_CONFIG.getCode()).setContent(content).build());
    }

    public static void deleteNfcListConfigHistory(Context context) {
        NsLog.d(TAG, "deleteNfcListConfigHistory");
        // The selection concatenates the enum constant itself after "TYPE=" and passes no
        // selection arguments; the provider deletes every row that matches that clause.
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE" + "=" + PolicyTypeEnums.POLICY_NFC_LIST_CONFIG, null);
    }


    /**
     * 删除通话名单历史记录
     */
    public static void deleteContactWhiteListHistory(Context context) {
        NsLog.d(TAG, "deleteContactWhiteListHistory");
        // Uses the same concatenated TYPE clause as the NFC delete, here with the contact white
        // list constant.
        context.getContentResolver().delete(ProviderUris.policyHistoryUri, "TYPE" + "=" + PolicyTypeEnums.POLICY_CONTACT_WHITE_LIST, null);
    }

    /**
     * 插入通话名单策略
     */
    public static void addContactWhiteListHistory(Context context, String flowNum, String content, String extra) {
        NsLog.d(TAG, "addContactWhiteListHistory");
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setExtra(extra)
                .setType(PolicyTypeEnums.POLICY_CONTACT_WHITE_LIST.getCode()).setContent(content).build());
    }
}
