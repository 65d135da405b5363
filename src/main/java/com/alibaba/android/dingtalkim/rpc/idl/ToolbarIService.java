package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.android.dingtalkim.base.shortcut.models.MsgFilterContentLastViewTimeModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.MsgFilterContentReqModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.MsgFilterContentResModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.MsgFilterToolbarUnionModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarConfigDetail;
import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarConfigDetailModel;
import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarModel;
import com.alibaba.android.dingtalkim.chat.toolbar.idl.model.SceneSettingsModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * 功能栏的服务
 */
@AppName("DD")
public interface ToolbarIService extends RpcService {

    /**
     * 查询消息过滤工具栏
     */
    public void getMsgFilterToolbar(ServiceCallback<ToolbarModel> callback);

    /**
     * 查询会话的消息过滤工具栏
     */
    public void getMsgFilterToolbar(String conversationId, ServiceCallback<ToolbarModel> callback);

    /**
     * 查询联合工具栏
     */
    public void getMsgFilterToolbarUnionModel(String conversationId, ServiceCallback<MsgFilterToolbarUnionModel> callback);

    /**
     * 查询消息过滤配置
     */
    public void getMsgFilterConfigDetail(ServiceCallback<List<ToolbarConfigDetail>> callback);

    /**
     * 查询会话的消息过滤配置
     */
    public void getMsgFilterConfigDetail(String conversationId, ServiceCallback<List<ToolbarConfigDetail>> callback);

    /**
     * 查询会话的 tool bar
     */
    public void getConversationToolbar(String conversationId, ServiceCallback<ToolbarModel> callback);

    /**
     * 更新消息过滤工具开关
     */
    public void updateMsgFilterStatus(Long uid, Integer filterType, Integer status, ServiceCallback<ToolbarConfigDetailModel> callback);

    /**
     * 更新会话的消息过滤工具开关
     */
    public void updateMsgFilterStatus(Long uid, Integer filterType, Integer status, String conversationId, ServiceCallback<ToolbarConfigDetailModel> callback);

    /**
     * 查询消息过滤工具最近查看时间
     */
    public void getMsgFilterLastViewTime(Long uid, String filterType, ServiceCallback<MsgFilterContentLastViewTimeModel> callback);

    /**
     * 拉取会话场景设置
     */
    public void getSceneSettings(String conversationId, ServiceCallback<SceneSettingsModel> callback);

    /**
     * 更新消息过滤工具查看时间
     */
    public void updateMsgFilterLastViewTime(Long uid, Long time,
                                            Integer filterType, String conversationId, ServiceCallback<MsgFilterContentLastViewTimeModel> callback);

    /**
     * 查询消息过滤内容
     */
    public void getMsgFilterContent(MsgFilterContentReqModel contentReq, ServiceCallback<MsgFilterContentResModel> callback);

    /**
     * 更新 plugin 使用交互状态
     */
    public void interactPlugin(String conversationId, long pluginType, ServiceCallback<Void> callback);

    /**
     * 更新 plugin 点击状态
     */
    public void clickPlugin(String conversationId, long pluginType, ServiceCallback<Void> callback);

    /**
     * 更新会话 toolbar 的状态
     */
    public void updateToolbarStatus(String conversationId, int status, ServiceCallback<Void> callback);

    /**
     * 删除待处理的消息
     */
    public void deleteLaterProcessMsg(String conversationId, ServiceCallback<Boolean> callback);

    /**
     * 添加或更新待处理的消息
     */
    public void saveOrUpdateLaterProcessMsg(String conversationId, ServiceCallback<Boolean> callback);
}
