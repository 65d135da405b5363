package com.obvivex.emmsdk.component.knox.analyzer;

import com.obvivex.emmsdk.consts.NsLog;

import org.json.JSONObject;

/**
 * Finds the MIUI restriction part in a pushed policy content: the "miui" object when the content
 * wraps it, otherwise the content itself.
 */
public class MiUiJsonAnalyzer {

    private final String restrictionCnt;

    private MiUiJsonAnalyzer(String restrictionCnt) {
        this.restrictionCnt = restrictionCnt;
    }

    public static MiUiJsonAnalyzer parse(String policyCnt) {
        String restrictionCnt = policyCnt;
        try {
            JSONObject object = new JSONObject(policyCnt);
            if (!object.isNull("miui")) {
                restrictionCnt = object.getJSONObject("miui").toString();
            }
        } catch (Exception e) {
            NsLog.e("MiUiJsonAnalyzer", "exception:" + e);
        }
        return new MiUiJsonAnalyzer(restrictionCnt);
    }

    public String getRestrictionCnt() {
        return restrictionCnt;
    }
}
