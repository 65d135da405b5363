package com.alibaba.android.dingtalkim.grouptag;

import com.alibaba.fastjson.JSONObject;

/**
 * The text a group tag shows, in each language, as its config JSON gives it.
 */
public class GroupTagConfig {

    public String zhCnText;
    public String zhTwText;
    public String jaText;
    public String enText;

    /** The config the JSON object holds (its zhCnText, zhTwText, jaText and enText); null for null. */
    public static GroupTagConfig parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GroupTagConfig config = new GroupTagConfig();
        config.zhCnText = json.getString("zhCnText");
        config.zhTwText = json.getString("zhTwText");
        config.jaText = json.getString("jaText");
        config.enText = json.getString("enText");
        return config;
    }
}
