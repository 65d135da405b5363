package com.alibaba.taurus.im.base;

import android.content.Context;

import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;

import java.util.List;

import org.json.JSONObject;

import taurus.SignCallback;
import taurus.TinyJsCallback;

public interface DingService {

    String getDingBizType();

    /**
     * Each constant is a string value used as a read scene, "list" or "session"; the annotation
     * type itself carries no behaviour.
     */
    @interface DingReadScene {
        String DING_LIST_READ = "list";
        String DING_SESSION_READ = "session";
    }

    /**
     * These values are lowercase "up" and "down". IMGroupService.FetchDirection uses uppercase
     * "UP" and "DOWN", so the two sets are not interchangeable.
     */
    @interface FetchDirection {
        String UP = "up", DOWN = "down";
    }

    /**
     * No callback type parameter is given here. The result goes back through the TinyJsCallback,
     * not a SignCallback.
     */
    void sendDingFromJson(Context context, JSONObject json, TinyJsCallback callback, int otid);

    /**
     * 发送DING
     */
    void sendDing(DingSendModel sendModel, SignCallback<Boolean> callback);

    /**
     * 更新DING
     *
     * @param sendModel
     * @param callback
     */
    void updateDing(DingSendModel sendModel, SignCallback<Boolean> callback);

    /**
     * 转发DING
     *
     * @param sendModel
     * @param callback
     */
    void forwardDing(DingSendModel sendModel, SignCallback<Boolean> callback);

    /**
     * 确认DING消息
     *
     * @param dingId   DING消息ID
     * @param callback 回调
     */
    void ackDing(String dingId, SignCallback callback);

    /**
     * 恢复DING消息
     *
     * @param sendModel
     * @param callback
     */
    void retryDing(DingSendModel sendModel, SignCallback<Boolean> callback);

    /**
     * 置顶DING
     *
     * @param dingId   DING消息ID
     * @param callback 回调
     */
    void pinDing(String dingId, SignCallback<Boolean> callback);

    /**
     * 取消DING
     *
     * @param dingId   DING消息ID
     * @param callback 回调
     */
    void cancelDing(String dingId, SignCallback<Boolean> callback);

    /**
     * 获取DING详情
     *
     * @param dingId
     * @param callback
     */
    void getDingDetail(String dingId, SignCallback<DingModel> callback);

    /**
     * 检查DING接收者
     *
     * @param userIds
     * @param callback
     */
    void checkDingReceivers(List<String> userIds, SignCallback<List<DingReceiverCheckModel>> callback);

    /**
     * 发送外链ding
     *
     * @param bizText
     * @param externalDingType
     * @param externalDingModel
     * @param reservedLaiwangIds
     */
    void sendExternalDing(String bizText, String externalDingType, ExternalDingModel externalDingModel, List<String> reservedLaiwangIds);

    /**
     * 撤回DING
     *
     * @param dingId
     * @param callback
     */
    void recallDing(String dingId, SignCallback<Boolean> callback);

    /**
     * 获取DING拉取列表
     *
     * @param actionType
     * @param cursor
     * @param direction
     */
    void fetchDingList(final String actionType, String cursor, @FetchDirection String direction, SignCallback<DingListModel> callback);

    /**
     * 标记已读
     *
     * @param actionType
     * @param dingId
     * @param callback
     */
    void markDingRead(final String actionType, String dingId, SignCallback<Boolean> callback);

    /**
     * 删除
     *
     * @param dingIds
     * @param callback
     */
    void deleteDing(String dingIds, SignCallback<Boolean> callback);

    /**
     * 获取分组已读成员统计
     */
    void fetchDingReadCounts(String dingGroupIds, int dingType, SignCallback<List<DingReadCountInfo>> callback);
}
