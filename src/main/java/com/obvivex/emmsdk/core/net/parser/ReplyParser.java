package com.obvivex.emmsdk.core.net.parser;

import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.ReplyInfoModel;
import com.obvivex.emmsdk.component.net.response.info.ReplyInfo;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONObject;

/**
 * Parses a JSON reply of the REST API. The reply's "code" goes into replyInfoModel; an empty or
 * unreadable reply leaves replyInfoModel null.
 */
public final class ReplyParser {

    private static final String TAG = "ReplyParser";

    private ReplyParser() {
    }

    public static ReplyInfo parser(int command, String reply) {
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.type = command;
        if (TextUtils.isEmpty(reply)) {
            return replyInfo;
        }
        try {
            JSONObject json = new JSONObject(reply);
            if (json.has("code")) {
                ReplyInfoModel model = new ReplyInfoModel();
                model.code = json.getString("code");
                replyInfo.replyInfoModel = model;
            }
        } catch (Exception e) {
            NsLog.e(TAG, "parse reply of command " + command + " failed: " + e);
        }
        return replyInfo;
    }
}
