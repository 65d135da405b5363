/*
 * Serializable copy of a CCImSingleChatPostModel with postId held as a primitive long. fromIdl
 * builds it from the wire model, copying each field across.
 */
package com.alibaba.android.dingtalk.circlebase.idl.object;

import com.alibaba.android.dingtalk.circlebase.idl.model.CCImSingleChatPostModel;

import java.io.Serializable;

import taurus.NumberUtils;

/**
 * 单聊自定义动态实体
 */
public class CCImSingleChatPostObject implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = -3677197202546059697L;
    /**
     * 动态ID
     */
    public long postId;
    /**
     * 动态内容
     */
    public String content;
    /**
     * 文案
     */
    public String actionText;
    /**
     * 跳转url
     */
    public String actionUrl;

    /**
     * 由IDL模型转换，模型为空时返回null
     */
    public static CCImSingleChatPostObject fromIdl(CCImSingleChatPostModel model) {
        if (model == null) {
            return null;
        }
         
        CCImSingleChatPostObject object = new CCImSingleChatPostObject();
        // postId is unboxed through NumberUtils.toPrimitive rather than by auto-unboxing, which
        // would throw NullPointerException on a null Long.
        object.postId = NumberUtils.toPrimitive(model.postId);
        object.content = model.content;
        object.actionText = model.actionText;
        object.actionUrl = model.actionUrl;
        return object;
    }
    
}
