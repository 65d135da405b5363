/*
 * Serializable counterpart of DentryUrlParam whose toIdl builds that request model field for
 * field.
 */
package com.alibaba.android.dingtalk.doc.idl.objects;

import com.alibaba.android.dingtalk.doc.idl.models.DentryUrlParam;

import java.io.Serializable;
import java.util.Map;

import taurus.NumberUtils;

public class DentryUrlParamObject implements Serializable {
    /**
     * 文档id
     */
    public Long dentryId;

    /**
     * 文档所在空间
     */
    public Long spaceId;

    /**
     * 文档类型
     */
    public Integer type;

    /**
     * 入口
     */
    public Integer platform;

    /**
     * 扩展参数
     */
    public Map<String,String> extensions;

    /**
     * 文档id
     */
    public Long docId;

    /**
     * 文件后缀
     */
    public String fileExt;

    /**
     * The ids and platform go through NumberUtils.orDefault, while type, extensions and fileExt
     * are copied as they are, so type may stay null in the result and the extensions map is shared
     * rather than copied.
     */
    public DentryUrlParam toIdl() {
        DentryUrlParam dentryUrlParam = new DentryUrlParam();
        dentryUrlParam.dentryId = NumberUtils.orDefault(dentryId);
        dentryUrlParam.spaceId = NumberUtils.orDefault(spaceId);
        dentryUrlParam.type = type;
        dentryUrlParam.platform = NumberUtils.orDefault(platform);
        dentryUrlParam.extensions = extensions;
        dentryUrlParam.docId = NumberUtils.orDefault(docId);
        dentryUrlParam.fileExt = fileExt;
        return dentryUrlParam;
    }
}
