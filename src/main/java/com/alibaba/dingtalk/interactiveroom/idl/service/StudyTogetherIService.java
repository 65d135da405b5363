package com.alibaba.dingtalk.interactiveroom.idl.service;

import com.alibaba.dingtalk.interactiveroom.idl.model.AlertReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.AlertRspModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.GetPlayUrlReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.GetPlayUrlRspModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.InteractiveRoomModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.JoinRoomReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.KeepAliveReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.KeepAliveRspModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.MusicOperationReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.MusicStateModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomReqModel;
import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomResultModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.ServiceInterface;

/**
 * Every method returns void and hands its result only to the ServiceCallback, so a caller reads
 * results inside the callback, not after the call returns. Each signature pairs one request model
 * with one callback result type. Keep a method's parameter and callback types in step with those
 * model classes whenever either side changes.
 */
@AppName("DD")
public interface StudyTogetherIService extends ServiceInterface {

    /**
     * 查询群内所有的自习室信息
     *
     * @param convId 会话id
     * @param callback 返回值
     */
    void getRoomInfos(String convId, ServiceCallback<List<InteractiveRoomModel>> callback);

    /**
     * 加入自习室
     *
     * @param req    加入自习室请求
     * @param callback 返回值
     */
    void joinRoom(JoinRoomReqModel req, ServiceCallback<Boolean> callback);

    /**
     * 退出自习室
     *
     * @param req    退出请求
     * @param callback 返回值
     */
    void quit(QuitRoomReqModel req, ServiceCallback<QuitRoomResultModel> callback);

    /**
     * 音乐操作
     *
     * @param req    操作入参
     * @param callback 返回值
     */
    void operateMusic(MusicOperationReqModel req, ServiceCallback<MusicStateModel> callback);

    /**
     * 保活
     *
     * @param req    入参
     * @param callback 返回值
     */
    void keepAlive(KeepAliveReqModel req, ServiceCallback<KeepAliveRspModel> callback);

    /**
     * 获取播放链接
     *
     * @param getPlayUrlReq 入参
     * @param callback        返回值
     */
    void getMusicPlayUrl(GetPlayUrlReqModel getPlayUrlReq, ServiceCallback<GetPlayUrlRspModel> callback);

    /**
     * 发起告警
     *
     * @param alertReqModel 入参
     * @param callback      返回值
     */
    void alert(AlertReqModel alertReqModel, ServiceCallback<AlertRspModel> callback);
}
