/*
 * Replaces the web clips sent under one flow number. It parses the pushed web app list, deletes
 * this flow number's POLICY_WEBCLIPS history rows and uninstalls the apps WebAppHelper holds for
 * it. It then writes a new history row, inserts the parsed apps under the flow number and
 * broadcasts a change intent. It returns 1 in every case.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvivex.emmsdk.api.model.WebApp;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.dgeq.WebAppHelper;

import java.util.List;

/**
 * 下发WEB_CLIPS配置信息
 */
public class WebClipProcessor extends PushCommandHandler2 {
    private Context mContext;
    /**
     * Parses, stores and removes web apps keyed by flow number; one instance is created per
     * processor.
     */
    private WebAppHelper webAppManager;

    public WebClipProcessor(Context context) {
        super(context);
        this.mContext = context;
        this.webAppManager = new WebAppHelper(context);
    }

    @Override
    public int handle(PushModel pushModel) {

        List<WebApp> webAppList = webAppManager.parseAppList(pushModel.getWebClipsContent());

        //通过flowNum，将之前下发的策略删除。先删除本地的历史记录表，再删除实体。
        String flowNum = pushModel.getFlownum();
        NsLog.d("PolicyUtil", "删除该flowNum曾下发的WebClip策略：" + flowNum);
        ContentResolver contentResolver = context.getContentResolver();
        Uri historyUri = ProviderUris.policyHistoryUri;
        PolicyTypeEnums policyType = PolicyTypeEnums.POLICY_WEBCLIPS;
        contentResolver.delete(historyUri, "FLOW_NUM=? and TYPE=" + policyType, new String[]{String.valueOf(flowNum)});
        // Removal comes before insertion, so pushing the same flow number again replaces its apps
        // instead of adding to them.
        webAppManager.uninstallByFlowNum(pushModel.getFlownum());

        //增加历史记录表中的数据
        String name = pushModel.getName();
        NsLog.d("PolicyUtil", "addWebClipsHistory：" + name);
        // Writes one history row per push with empty data; the apps themselves are stored by
        // WebAppHelper under the flow number.
        PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum()).setData("")
                .setType(policyType.getCode()).setName(name).build());
        //保存
        webAppManager.insertApps(webAppList, pushModel.getFlownum());

        // Sent after the insert, so receivers see the new apps.
        Intent intent = new Intent("com.nq.mdm.broadcast.webclip.changed");
        this.context.sendBroadcast(intent);

        return 1;
    }
}
