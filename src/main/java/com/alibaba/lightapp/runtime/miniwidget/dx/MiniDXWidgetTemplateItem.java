package com.alibaba.lightapp.runtime.miniwidget.dx;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A DinamicX template that a mini widget carries in its own package, as its template url names
 * it: the url's query holds the widget's app id (ddMiniWidgetAppId), the template's name
 * (ddMiniWidgetName), the package version (ddMiniWidgetVersion) and whether the fallback zip is
 * wanted (useFallbackZip=true).
 */
public class MiniDXWidgetTemplateItem {

    public String ddMiniWidgetAppId;
    public String ddMiniWidgetName;
    public String ddMiniWidgetVersion;
    public boolean useFallbackZip;

    /**
     * @return the template that url names, or null when url is no hierarchical url or lacks the
     * app id or the template's name. A missing version stands for the default template version.
     */
    public static MiniDXWidgetTemplateItem parseTemplate(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        String appId = uri.getQueryParameter("ddMiniWidgetAppId");
        String name = uri.getQueryParameter("ddMiniWidgetName");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(name)) {
            return null;
        }
        MiniDXWidgetTemplateItem item = new MiniDXWidgetTemplateItem();
        item.ddMiniWidgetAppId = appId;
        item.ddMiniWidgetName = name;
        String version = uri.getQueryParameter("ddMiniWidgetVersion");
        item.ddMiniWidgetVersion = TextUtils.isEmpty(version)
                ? String.valueOf(MiniDXWidgetUtil.DEFAULT_TEMPLATE_VERSION) : version;
        item.useFallbackZip = "true".equalsIgnoreCase(uri.getQueryParameter("useFallbackZip"));
        return item;
    }

    @Override
    public String toString() {
        return "MiniDXWidgetTemplateItem{appId=" + ddMiniWidgetAppId + ", name=" + ddMiniWidgetName
                + ", version=" + ddMiniWidgetVersion + ", fallback=" + useFallbackZip + "}";
    }
}
