package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsParser;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;

/**
 * 内容过滤（浏览策略）cmd=122: SensitiveWordsParser turns the pushed body (type, words) and header
 * (flownum, isGlobalPolicy, bodyMD5) into a SensitiveWordsModel, stored through
 * SensitiveWordsProcessor.
 */
public class Command122Handler extends PushCommandHandler2 {

    public Command122Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "[NPLY] 下发内容过滤策略cmd=122");
        SensitiveWordsModel model = new SensitiveWordsParser().parse(pushModel.getSensitiveWordsCnt(),
                pushModel.getSensitiveWordsHeader());
        NsLog.d(tag, "[NPLY] get SensitiveWordsModel push info:" + model);
        return new SensitiveWordsProcessor(this.context).saveSensitiveWords(model) ? 1 : 0;
    }
}
