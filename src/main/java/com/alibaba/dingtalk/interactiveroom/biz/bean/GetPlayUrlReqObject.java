package com.alibaba.dingtalk.interactiveroom.biz.bean;

import com.alibaba.dingtalk.interactiveroom.idl.model.GetPlayUrlReqModel;

import java.io.Serializable;

/**
 * A request for the play url of one piece of music in a study room, and its IDL form.
 */
public class GetPlayUrlReqObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String musicId;

    public GetPlayUrlReqModel toIdl() {
        GetPlayUrlReqModel model = new GetPlayUrlReqModel();
        model.musicId = musicId;
        return model;
    }
}
