/*
 * Applies the app enable/pause setting carried in a push's aps content. It parses the aps model
 * and looks for the app-list entry whose appId is 1. When that entry's enable value differs from
 * the one stored under "mem_is_enable" in shared preferences, it saves the new value. The handler
 * reports success (1) whether or not the content parsed or anything changed.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.core.push.PushCommandManager;

/**
 * 应用使用设置策略（cmd=28）
 *
 */
public class AppUsePushProcessor extends PushCommandHandler2 {



    public AppUsePushProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel push) {
        NsLog.d(tag, "MDM自有应用配置暂停/使用cmd=28");
        PushApsModel apsModel =  PushJsonUtil.parseApsModel(push.getApsCnt());
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.getInstance();
        // The preference helper is a singleton that must be initialised with a context before
        // getInt or putInt is used on it.
        sharedPreferenceUtil.init(context);
        NsLog.d(tag, "aps=" + apsModel);
        if (apsModel != null && apsModel.getAppList() != null
                && apsModel.getAppList().length > 0) {
            for (int i = 0; i < apsModel.getAppList().length; i++) {
                if (apsModel.getAppList()[i].appId == 1) {
                    if (sharedPreferenceUtil.getInt("mem_is_enable")
                            - apsModel.getAppList()[i].enable != 0) {
                        sharedPreferenceUtil.putInt("mem_is_enable",
                                apsModel.getAppList()[i].enable);
                        // 仅初始化执行器实例
                        PushCommandManager.getInstance(context);
                        push.getFlownum();
                    }
                }
            }

        }
        resultCode = 1;
        return resultCode;
    }
}
