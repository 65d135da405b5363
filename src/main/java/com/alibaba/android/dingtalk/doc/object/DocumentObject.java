/*
 * Serializable copy of a DocumentVO, with docType and the ids held as primitives so callers need
 * no null checks.
 */
package com.alibaba.android.dingtalk.doc.object;

import com.alibaba.android.dingtalk.doc.model.DocumentVO;

import java.io.Serializable;

import taurus.NumberUtils;

public class DocumentObject implements Serializable {
    private static final long serialVersionUID = 7739527655207332094L;

    public String editURL;
    public String dentryKey;
    public String docKey;
    public int docType;
    public long dentryId;
    public long spaceId;

    /**
     * Returns null for a null input; strings are copied by reference and each boxed number passes
     * through NumberUtils.orDefault, whose result decides what a missing value becomes.
     */
    public static DocumentObject fromIdl(DocumentVO vo) {
        if (vo == null) {
            return null;
        }
        DocumentObject o = new DocumentObject();
        o.editURL = vo.editURL;
        o.dentryKey = vo.dentryKey;
        o.docKey = vo.docKey;
        o.docType = NumberUtils.orDefault(vo.docType);
        o.dentryId = NumberUtils.orDefault(vo.dentryId);
        o.spaceId = NumberUtils.orDefault(vo.spaceId);
        return o;
    }

}
