/*
 * Replaces the network access whitelist pushed under one flow number. It reads the DATA values
 * stored in the policy history provider for this flow number and the
 * POLICY_EMUI_CONFIG_NET_WHITE_LIST type, deletes those rows, and asks HuaWeiPolicyManager to
 * remove the old entries. It then records each new entry as its own history row and passes the
 * whole new list to addNetworkAccessWhiteList. The result is 1 only when that add call returns
 * true.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.database.Cursor;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  EMUI 网络配置（流量管理白名单策略)
 *
 */
public class EmuiNetWhiteListProcessor extends PushCommandHandler2 {

    public EmuiNetWhiteListProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        // Stays 0 for a null push or when the add call returns false.
        int result = 0;

        if (null != pushModel) {
            NsLog.d(tag, "====exePushCmd===" + (pushModel.getNetWhiteList()!=null ? (pushModel.getNetWhiteList().size()>0?pushModel.getNetWhiteList().get(0):"no net white list"):"no net white list"));
            Context context = this.context;

            final String flowNum = pushModel.getFlownum();
            NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的EMUI 网络白名单策略：" + flowNum);
            // The type code is joined into the selection text, while the flow number is bound as a
            // selection argument.
            Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                    "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode(),
                    new String[]{String.valueOf(flowNum)}, null);
            ArrayList<String> oldWhiteList = new ArrayList<>();
            // The delete and the removal run only when the query returns a cursor. An empty cursor
            // still leads to removeNetworkAccessWhiteList, called with an empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(0);
                    // Null DATA values are skipped, so only recorded entries are passed to the
                    // removal.
                    if (data != null) {
                        oldWhiteList.add(data);
                    }
                }
                cursor.close();
                NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：" + flowNum);
                context.getContentResolver().delete(ProviderUris.policyHistoryUri,
                        "FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode(),
                        new String[]{String.valueOf(flowNum)});
                NsLog.d("PolicyUtil", "step 3. 通过AIDL远程服务删除EMUI网络白名单");
                HuaWeiPolicyManager.getInstance(context).removeNetworkAccessWhiteList(oldWhiteList);
            }
            final List<String> netWhiteList = pushModel.getNetWhiteList();
            // History rows are written before the add call, so they exist even if the add fails.
            if (null != netWhiteList && netWhiteList.size() > 0) {
                for (String netWhite : netWhiteList) {
                    NsLog.d(tag, "saveHistory===addEMUIConfigNetWhiteListHistory  net white==>" + netWhite);
                    NsLog.d("PolicyUtil", "addEMUIConfigNetWhiteListHistory：" + netWhite);
                    PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(flowNum).setData(netWhite)
                            .setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_NET_WHITE_LIST.getCode()).build());
                }
            }
            // Called even when the new list is null or empty; its return value alone decides the
            // result.
            if(HuaWeiPolicyManager.getInstance(this.context).addNetworkAccessWhiteList(netWhiteList)){
                result = 1;
            }
        }

        return result;

    }
}
