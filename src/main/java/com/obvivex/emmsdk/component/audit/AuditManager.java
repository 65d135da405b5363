package com.obvivex.emmsdk.component.audit;

import android.text.TextUtils;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONArray;

import java.util.List;

/**
 * Keeps the audit settings the policies hand down: the keyword lists, stored per list key or per
 * app package, and whether an app may use alternate spellings of a keyword.
 */
public class AuditManager {

    private static final String TAG = "AuditManager";
    private static final String SMS_KEYWORDS_PREFIX = "sms_keywords_";
    private static final String ALTERNATE_KEYWORD_PREFIX = "allow_alternate_keyword_";

    private static final AuditManager INSTANCE = new AuditManager();

    public static AuditManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the keyword list stored under key; an empty list clears it. */
    public void updateKeywords(List<String> keywords, String key) {
        SharedPreferenceUtil.getInstance().putString(key, toJson(keywords));
        NsLog.d(TAG, "updateKeywords " + key + ": " + (keywords == null ? 0 : keywords.size()));
    }

    /** The SMS keywords audited for one app package. */
    public void setSmsKeywords(List<String> keywords, String packageName) {
        SharedPreferenceUtil.getInstance().putString(SMS_KEYWORDS_PREFIX + packageName, toJson(keywords));
    }

    /** "1" lets the app of this call key use alternate spellings of the keywords. */
    public void setAllowAlternateKeyword(String call, String allow) {
        if (TextUtils.isEmpty(call)) {
            return;
        }
        SharedPreferenceUtil.getInstance().putString(ALTERNATE_KEYWORD_PREFIX + call, allow);
    }

    private static String toJson(List<String> keywords) {
        JSONArray array = new JSONArray();
        if (keywords != null) {
            for (String keyword : keywords) {
                array.put(keyword);
            }
        }
        return array.toString();
    }
}
