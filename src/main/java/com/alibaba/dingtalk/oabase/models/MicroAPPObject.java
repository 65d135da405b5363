package com.alibaba.dingtalk.oabase.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * A work (micro) app of an organisation: its ids, names per language, icons and the uid that
 * sends its messages.
 */
public class MicroAPPObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long appId;
    public long agent;
    public String corpId;
    public long senderUid;
    public String name;
    public String nameZhCn;
    public String nameZhTw;
    public String nameEnUs;
    public String nameJaJp;
    public String icon;
    public String iconIM;

    /** The name in the device's language when the app has one, else {@link #name}. */
    public String getLocalizedName() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String localized = null;
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            localized = ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) ? nameZhTw : nameZhCn;
        } else if ("en".equals(language)) {
            localized = nameEnUs;
        } else if ("ja".equals(language)) {
            localized = nameJaJp;
        }
        return TextUtils.isEmpty(localized) ? name : localized;
    }
}
