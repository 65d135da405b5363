package com.alibaba.android.dingtalkim.plusonescene.config;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One keyword of the message plus-one settings: the keyword whose messages combine into a
 * keyword card, what the card and its plus-one button show, and whether its animation plays.
 */
public class CombineKeywordConfigObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The keyword's type (its "uniqueKey"), as the same-identity type of its messages. */
    public int contentType;
    /** The keyword text. */
    public String keyword;
    /** What a plus-one sends and the card's title shows ("showContent"; the keyword by default). */
    public String showContent;
    /** The card's summary line ("countSummary"). */
    public String countSummary;
    /** Address of the plus-one button's icon ("plusOneIcon"); empty for the default icon. */
    public String plusOneIcon;
    /** The plus-one button's label by language ("plusOneText"). */
    public MultiLangText plusOneText;
    /** Whether sending or showing the keyword plays the scene animation ("animation"). */
    public boolean animation;

    /** Reads one entry of the settings' "keywords" array; null when it has no numeric uniqueKey. */
    public static CombineKeywordConfigObject fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        int type;
        try {
            type = Integer.parseInt(json.optString("uniqueKey"));
        } catch (NumberFormatException e) {
            return null;
        }
        CombineKeywordConfigObject config = new CombineKeywordConfigObject();
        config.contentType = type;
        config.keyword = json.optString("keyword");
        config.showContent = json.optString("showContent", config.keyword);
        config.countSummary = json.optString("countSummary");
        config.plusOneIcon = json.optString("plusOneIcon");
        config.plusOneText = MultiLangText.fromJson(json.optJSONObject("plusOneText"));
        config.animation = json.optBoolean("animation", false);
        return config;
    }

    /** A text in several languages, keyed by language code ("zh", "en", ...). */
    public static class MultiLangText implements Serializable {

        private static final long serialVersionUID = 1L;

        public Map<String, String> texts = new HashMap<>();

        static MultiLangText fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            MultiLangText text = new MultiLangText();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                text.texts.put(key, json.optString(key));
            }
            return text;
        }

        /** The text in the language, else the Chinese one, else any; "" when there is none. */
        public String getText(String language) {
            String text = texts.get(language);
            if (TextUtils.isEmpty(text)) {
                text = texts.get("zh");
            }
            if (TextUtils.isEmpty(text) && !texts.isEmpty()) {
                text = texts.values().iterator().next();
            }
            return text == null ? "" : text;
        }
    }
}
