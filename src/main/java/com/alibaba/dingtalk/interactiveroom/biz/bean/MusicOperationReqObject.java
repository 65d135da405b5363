package com.alibaba.dingtalk.interactiveroom.biz.bean;

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicOperationReqModel;

import java.io.Serializable;

/**
 * A music operation in a study room (play, pause, seek ... by operateType) and its IDL form.
 */
public class MusicOperationReqObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String roomEntityId;

    public String roomId;

    public String musicMenuId;

    public String musicId;

    public int operateType;

    public int progress;

    /**
     * Null for a null request.
     */
    public static MusicOperationReqModel toIdl(MusicOperationReqObject request) {
        if (request == null) {
            return null;
        }
        MusicOperationReqModel model = new MusicOperationReqModel();
        model.roomEntityId = request.roomEntityId;
        model.roomId = request.roomId;
        model.musicMenuId = request.musicMenuId;
        model.musicId = request.musicId;
        model.operateType = request.operateType;
        model.progress = request.progress;
        return model;
    }
}
