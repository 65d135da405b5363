/*
 * Describes a document by its type, file path and whether it is local, and decides whether a type
 * can be previewed on the device. The check joins a fixed list of built-in extensions with an
 * optional JSON array read from app config on each call. Config can therefore add types, such as
 * OFD, that the built-in list leaves out, but it cannot remove any.
 */
package com.alibaba.taurus.docinterface;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;

import java.util.ArrayList;
import java.util.List;

import taurus.TaurusSdk;

public class Document {
    public String type;
    public String filePath;
    /**
     * Defaults to true until a caller sets it otherwise.
     */
    public boolean isLocal = true;

    @Override
    public String toString() {
        return "Document{" +
                "type='" + type + '\'' +
                ", filePath='" + filePath + '\'' +
                ", isLocal=" + isLocal +
                '}';
    }


    /**
     * Groups the type strings as constants; each one is a lowercase file extension without the
     * dot.
     */
    public @interface DocumentType {
        String DPS = "dps";
        String PDF = "pdf";
        String WORD = "doc";
        String WORDX = "docx";
        String WPS = "wps";
        String EXCEL = "xls";
        String EXCELX = "xlsx";
        String ET = "et";
        String PPT = "ppt";
        String PPTX = "pptx";
        String DPT = "dpt";
        String ETT = "ett";
        String WPT = "wpt";
        String OFD = "ofd";
    }

    /**
     * Filled once by the static block below and only read after that.
     */
    private static final List<String> localPreviewTypes = new ArrayList<>();

    static {
        localPreviewTypes.add(DocumentType.DPS);
        localPreviewTypes.add(DocumentType.PDF);
        localPreviewTypes.add(DocumentType.WORD);
        localPreviewTypes.add(DocumentType.WORDX);
        localPreviewTypes.add(DocumentType.WPS);
        localPreviewTypes.add(DocumentType.EXCEL);
        localPreviewTypes.add(DocumentType.EXCELX);
        localPreviewTypes.add(DocumentType.PPT);
        localPreviewTypes.add(DocumentType.PPTX);
        localPreviewTypes.add(DocumentType.ET);
        localPreviewTypes.add(DocumentType.ETT);
        localPreviewTypes.add(DocumentType.DPT);
        localPreviewTypes.add(DocumentType.WPT);
    }

    /**
     * Any types from the "all_can_local_preview" config are checked on every call alongside the
     * built-in types, without changing the shared static list.
     */
    public static boolean isLocalPreviewable(String type) {
        ConfigService service = TaurusSdk.getService(ConfigService.class);
        if (service != null) {
            // The empty default means a missing key skips parsing and falls through to the
            // built-in list.
            String fileConfig = service.getConfig("app_config", "all_can_local_preview", "");

            try {
                if (!TextUtils.isEmpty(fileConfig)) {
                    // For example a config of ["ofd"] makes "ofd" previewable; a parse error is
                    // caught below and the same fallback applies.
                    List<String> configTypes = JSON.parseArray(fileConfig, String.class);
                    if (configTypes != null && configTypes.contains(type)) {
                        return true;
                    }
                }
            } catch (Exception error) {
                // a malformed config is ignored
            }
        }

        // This is an exact, case-sensitive match, so "PDF", ".pdf" or null return false.
        return localPreviewTypes.contains(type);
    }
}
