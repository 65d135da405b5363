/*
 * Fetches the actual push content from the server through AccountProcessor.sendRequest, using
 * report params built from the push's flow number. Each returned content string goes back into
 * PushCommandManager.analyzeJson, and any next action in the reply goes to
 * ActionDispatcher.dispatch.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.module.request.AccountProcessor;
import com.obvivex.emmsdk.core.push.PushCommandManager;

/**
 * 获取服务器实时下发的回退信息的push处理，执行实时push中的动作
 */
public class ReplyActionProcessor extends PushCommandHandler2 {

    public ReplyActionProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        ReplyInfo replyInfo = new AccountProcessor(context).sendRequest(3333, buildReportParams(pushModel.getFlownum()), null);
        // A null reply leaves resultCode unchanged. It becomes 1 whenever the reply has a content
        // list, even an empty one, and a next action is dispatched either way.
        if (replyInfo != null) {
            if (replyInfo.pushContentList != null) {
                NsLog.debugPush(tag, "实际push内容:" + replyInfo.pushContentList);

                for (String content : replyInfo.pushContentList) {
                    PushCommandManager.getInstance(context).analyzeJson(content);
                }
                resultCode = 1;
            }

            NextActionInfo nextActionInfo = replyInfo.nextActionInfo;
            if (nextActionInfo != null) {
                ActionDispatcher.dispatch(context, nextActionInfo);
            }
        }

        return resultCode;

    }
}
