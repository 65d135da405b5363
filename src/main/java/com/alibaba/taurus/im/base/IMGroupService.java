package com.alibaba.taurus.im.base;

import com.alibaba.taurus.im.base.model.group.GroupAnnounceInfo;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementItem;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementList;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.taurus.im.base.model.group.GroupMemberReadInfo;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;

import java.util.List;

import taurus.SignCallback;

public interface IMGroupService {

    /**
     * Uppercase "UP" and "DOWN", unlike the lowercase DingService.FetchDirection values. Passing
     * the wrong interface's constant sends the wrong case.
     */
    @interface FetchDirection {
        String UP = "UP",DOWN = "DOWN";
    }

    /**
     * 获取公告列表
     * @param conversationId 会话id， 群id或单聊id
     * @param anchor 方向为上时表示锚点的位置，method为DOWM时为空
     * @param direction UP/DOWN 向上拉取为UP,没有锚点时为DOWN
     * @param limit
     * @param callback
     * */
    void listGroupAnnouncements(String conversationId, String anchor,
                                @FetchDirection String direction, int limit,
                                final SignCallback<GroupAnnouncementList> callback);

    /**
     * Publishing takes a window argument that editGroupAnnouncement does not, so edits cannot
     * change it through that method.
     */
    void publishGroupAnnouncement(String conversationId, String title,
                                  String content, String outerUrl, String webUrl, String window,
                                  final SignCallback<GroupAnnounceInfo> callback);

    /**
     * 修改群公告
     * @param conversationId
     * @param title
     * @param content
     * @param outerUrl
     * @param callback
     */
    void editGroupAnnouncement(String conversationId, String title,
                               String content, String outerUrl, String webUrl, SignCallback<GroupAnnounceInfo> callback);

    /**
     * 置顶群公告
     * @param conversationId 群ID
     * @param gid 群公告id
     * @param operatorId 用户id
     * @param callback
     */
    void setGroupAnnouncementTop(String conversationId, String gid,
                                 String operatorId, SignCallback<Boolean> callback);

    /**
     * 按来源获取群二维码
     */
    void fetchGroupQrCode(final String conversationId, String source, SignCallback<GroupQrCode> callback);

    /**
     * 添加群成员
     * @param conversationId 群Id
     * @param membersLwId 待添加到群中的用户列表
     * @param callback
     */
    void addGroupMembers(final String conversationId, List<String> membersLwId,
                         SignCallback<Boolean> callback);

    /**
     * 获取群二维码
     * @param conversationId
     * @param callback
     */
    void getGroupQrCode(String conversationId,SignCallback<GroupQrCode> callback);

    /**
     * 踢人
     * @param conversationId 群Id
     * @param closeFriendId 被移出的成员
     * @param callback
     */
    void removeGroupMembers(String conversationId, String closeFriendId, SignCallback<Boolean> callback);

    /**
     * 获取群信息
     * @param conversationId
     * @param callback
     */
    void getGroupInfo(String conversationId, SignCallback<GroupInfo> callback);

    /**
     * 设置群名称
     */
    void setGroupName(String conversationId, String groupName, SignCallback<Boolean> callback);

    /**
     * 刷新本地群成员信息
     */
    void refreshGroupInfo(String conversationId, SignCallback<GroupInfo> callback);

    /**
     *  解散群
     */
    void dismissGroup(String conversationId, String operator, SignCallback<Boolean>  callback);

    /**
     *  获取群公告横幅红点
     */
    void getGroupAnnouncementBanner(String conversationId, SignCallback<GroupAnnouncementBannerTip> callback);


    /**
     *  根据公告id获取公告详情
     */
    void getGroupAnnouncementItem(String conversationId, String announcementId, SignCallback<GroupAnnouncementItem> callback);


    /**
     *  获取是否已读群公告用户列表
     */
    void getGroupMemberReadInfo(String conversationId, String announcementId, SignCallback<GroupMemberReadInfo> callback);

    /**
     *  自己退出群
     * @param conversationId 群ID
     * @param memeberId 成员ID
     * @param callback 回调
      */
    void quitGroup(String conversationId, String memeberId, SignCallback<Boolean> callback);

}
