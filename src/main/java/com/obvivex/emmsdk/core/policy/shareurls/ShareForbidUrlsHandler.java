/*
 * Handles the forbidden-share-URL push command: parses the pushed content and header into a model
 * and hands it to a broadcaster for local delivery.
 */
package com.obvivex.emmsdk.core.policy.shareurls;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.ShareForbidUrlsModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.push.processor.PushCommandHandler2;

/**
 * 拦截禁用网页链接处理类
 */
public class ShareForbidUrlsHandler extends PushCommandHandler2 {

    public ShareForbidUrlsHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "下发合规策略cmd=123");
        ShareForbidUrlsParser parser = new ShareForbidUrlsParser();
        ShareForbidUrlsModel shareForbidUrlsModel = parser.parse(pushModel.getShareForbidUrlsCnt(),pushModel.getShareForbidUrlsHeader());
        NsLog.d(tag, "get ShareForbidUrlsModel push info:" + shareForbidUrlsModel);
        ShareForbidUrlsBroadcaster broadcaster = new ShareForbidUrlsBroadcaster(context);
        broadcaster.broadcast(shareForbidUrlsModel);
        // Returns 1 even when parsing fails; the resulting null model reaches the broadcaster,
        // which sends nothing.
        return 1;
    }
}
