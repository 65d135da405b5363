package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.SensitiveWordsModel;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.policy.sensitivewords.SensitiveWordsProcessor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容过滤（浏览策略）cmd=122: turns the pushed sensitive-words policy into a SensitiveWordsModel
 * and stores it through SensitiveWordsProcessor. As for the app compliance command 121, the header
 * supplies flownum, isGlobalPolicy and bodyMD5, and the body the type and the words (content).
 */
public class Command122Handler extends PushCommandHandler2 {

    public Command122Handler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        NsLog.d(tag, "[NPLY] 下发内容过滤策略cmd=122");
        SensitiveWordsModel model = null;
        try {
            JSONObject body = new JSONObject(pushModel.getSensitiveWordsCnt());
            JSONObject header = new JSONObject(pushModel.getSensitiveWordsHeader());
            model = new SensitiveWordsModel();
            if (!header.isNull("flownum")) {
                model.flowNum = header.getString("flownum");
            }
            if (!header.isNull("isGlobalPolicy")) {
                model.isGlobalPolicy = header.getString("isGlobalPolicy");
            }
            if (!header.isNull("bodyMD5")) {
                model.bodyMD5 = header.getString("bodyMD5");
            }
            if (!body.isNull("type")) {
                model.type = body.getString("type");
            }
            if (!body.isNull("content")) {
                JSONArray words = body.getJSONArray("content");
                for (int i = 0; i < words.length(); i++) {
                    model.content.add(words.getString(i));
                }
            }
        } catch (JSONException e) {
            NsLog.e(tag, "parse sensitive words exception:" + e);
            model = null;
        }
        NsLog.d(tag, "[NPLY] get SensitiveWordsModel push info:" + model);
        return new SensitiveWordsProcessor(this.context).saveSensitiveWords(model) ? 1 : 0;
    }
}
