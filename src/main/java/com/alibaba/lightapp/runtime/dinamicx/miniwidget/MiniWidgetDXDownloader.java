/*
 * Loads a DinamicX template's bytes out of a mini widget package instead of over the network.
 * download parses the url into a template item, builds the path of the zip inside that package,
 * and fetches the file through MiniDXWidgetUtil. Every attempt, whether it succeeds, is not
 * recognised or fails, is reported to RuntimeStatistics. The url scheme is not inspected here;
 * parseTemplate alone decides whether a url is one this class can serve.
 */
package com.alibaba.lightapp.runtime.dinamicx.miniwidget;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetTemplateItem;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import taurus.ResourceDownloader;

/**
 * a wrapper downloader didn't care about the url scheme
 * just call @{@link MiniDXWidgetTemplateItem#parseTemplate(String)}
 * to get the name and version
 *
 * You can use these TemplateItem's property to
 * obtain the file data in mini widget package
 * @{@link com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil#getResFromMiniPackage}
 */

public class MiniWidgetDXDownloader implements ResourceDownloader {
    private static final String TAG = "MiniWidgetDXDownloader";

    private static final String DX_FILE_SUFFIX = ".zip";
    private static final String DX_FALLBACK_FILE_SUFFIX = ".fallback.zip";
    private static final String MINI_DX_DIR = "dx_assets";

    @Override
    public byte[] download(String url) {
        DXLogger.trace(TAG, "download url =", url);
        byte[] dxData = null;
        MiniDXWidgetTemplateItem mwTemplateItem = null;
        try {
            mwTemplateItem = MiniDXWidgetTemplateItem.parseTemplate(url);
            if (mwTemplateItem != null) {
                DXLogger.trace(TAG, "got mw template", mwTemplateItem);
                // For a widget named foo the path is dx_assets/foo.zip, or
                // dx_assets/foo.fallback.zip when the item asks for the fallback zip.
                String fileSuffix = mwTemplateItem.useFallbackZip ? DX_FALLBACK_FILE_SUFFIX : DX_FILE_SUFFIX;
                String dxFileInMiniPackage = StringUtils.getAppendString(MINI_DX_DIR, "/",
                    mwTemplateItem.ddMiniWidgetName, fileSuffix);
                dxData = MiniDXWidgetUtil.getResFromMiniPackage(mwTemplateItem.ddMiniWidgetAppId,
                    mwTemplateItem.ddMiniWidgetVersion, dxFileInMiniPackage);
                RuntimeStatistics.commitDXDownload(url, mwTemplateItem, dxData, null);
            } else {
                // A null item means the url is not a mini widget template; the attempt is still
                // recorded with no item and null is returned, so a chaining downloader moves on to
                // its next source.
                RuntimeStatistics.commitDXDownload(url, null, null, null);
            }
        } catch (Throwable e) {
            // Any failure is swallowed: the message is logged and recorded with whatever item and
            // data existed before the throw, and dxData is returned as it stood.
            DXLogger.traceE(TAG, "download error", e.getMessage());
            RuntimeStatistics.commitDXDownload(url, mwTemplateItem, dxData, e.getMessage());
        }
        return dxData;
    }

}
