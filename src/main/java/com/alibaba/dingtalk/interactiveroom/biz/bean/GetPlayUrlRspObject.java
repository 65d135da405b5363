package com.alibaba.dingtalk.interactiveroom.biz.bean;

import com.alibaba.dingtalk.interactiveroom.idl.model.GetPlayUrlRspModel;

import java.io.Serializable;

/**
 * The play url the server gives for a piece of music.
 */
public class GetPlayUrlRspObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String playUrl;

    /**
     * Null for a null model.
     */
    public static GetPlayUrlRspObject fromModel(GetPlayUrlRspModel model) {
        if (model == null) {
            return null;
        }
        GetPlayUrlRspObject object = new GetPlayUrlRspObject();
        object.playUrl = model.playUrl;
        return object;
    }
}
