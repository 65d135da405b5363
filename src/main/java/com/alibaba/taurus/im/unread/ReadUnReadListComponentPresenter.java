package com.alibaba.taurus.im.unread;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.im.rpc.model.MessageMemberStatus;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.TaurusLogger;
import taurus.MessageStatusRpc;
import taurus.ReadUnReadResult;
import taurus.ReadStatusLoader;
import taurus.GroupReadUnReadLoader;
import taurus.ReadStatusRepository;
import taurus.ImLog;
import taurus.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所谓组件的presenter，也就是组件逻辑处理者
 */

public class ReadUnReadListComponentPresenter extends BaseComponentPresenter<ReadUnReadListComponentView> {

    private static final String TAG = "ReadUnReadListComponentPresenter";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ReadUnReadListParams mReadUnReadListParams;
    private ReadStatusRepository messageReadUnreadComponentModel;

    //群公告未读列表
    private GroupReadUnReadLoader groupAnnouncementReadUnReadListModel;

    //钉未读
    private ReadStatusLoader dingReadUnReadListComponentModel;

    @Override
    public void onStart(Bundle extras) {
        if (extras != null) {
            mReadUnReadListParams = (ReadUnReadListParams) extras.getParcelable("ImReadUnReadListParams");
            if (mReadUnReadListParams != null && mReadUnReadListParams.getType().equals("groupAnnouncement")) {
                groupAnnouncementReadUnReadListModel = new GroupReadUnReadLoader();
            } else if (mReadUnReadListParams != null && mReadUnReadListParams.getType().equals("ding")) {
                dingReadUnReadListComponentModel = new ReadStatusLoader();
            } else if (mReadUnReadListParams != null && mReadUnReadListParams.getType().equals("message")) {
                messageReadUnreadComponentModel = new ReadStatusRepository();
            } else {
                TaurusLogger.error("_IM_GD_", TAG, "type error,please choose GROUP_ANNOUNCEMENT or DING");
                return;
            }
            getReadUnreadList();
        }
    }

    void getReadUnreadList() {
        Observable<ReadUnReadResult> observable = null;
        if (getView() != null) {
            getView().showLoading();
        }
        if (TextUtils.equals(mReadUnReadListParams.getType(), "groupAnnouncement")) {
            String conversationId = mReadUnReadListParams.getCid();
            String groupAnnouncementId = mReadUnReadListParams.getGroupAnnouncementId();
            observable = groupAnnouncementReadUnReadListModel.loadReadUnreadList(conversationId, groupAnnouncementId);
        } else if (TextUtils.equals(mReadUnReadListParams.getType(), "ding")) {
            String dingId = mReadUnReadListParams.getDingId();
            String cid = mReadUnReadListParams.getCid();
            observable = dingReadUnReadListComponentModel.loadReadStatus(dingId, cid);
        } else {
            observable = messageReadUnreadComponentModel.fetchReadStatus(mReadUnReadListParams.getCid(), mReadUnReadListParams.getMessageId());
        }

        if (mReadUnReadListParams.msgType == 6003) {
            final Observable<ReadUnReadResult> finalObservable = observable;
            MessageStatusRpc.listMemberStatus(mReadUnReadListParams.getMessageId(), new Callback<List<MessageMemberStatus>>() {
                @Override
                public void onSuccess(List<MessageMemberStatus> messageMemberStatuses) {
                    onMemberStatusLoaded(messageMemberStatuses);
                }

                /**
                 * onMemberStatusLoaded，成员点击状态加载完成后合并到列表结果中
                 * @param messageMemberStatuses 成员状态列表
                 */
                public void onMemberStatusLoaded(final List<MessageMemberStatus> messageMemberStatuses) {
                    Disposable subscribe = finalObservable
                            .observeOn(MainScheduler.mainThread())
                            .subscribe(result -> {
                                Map<String, MessageMemberStatus> groupMemberUidMap = new HashMap<>();
                                for (MessageMemberStatus statuses : messageMemberStatuses) {
                                    if (statuses != null && statuses.uid != null) {
                                        groupMemberUidMap.put(statuses.uid.split("@")[0], statuses);
                                    }
                                }
                                for (ReadUnReadListModel readListModel : result.readList) {
                                    MessageMemberStatus status = groupMemberUidMap.get(readListModel.getUserId());
                                    if (status == null) {
                                        readListModel.setClickStatus(0);
                                    } else {
                                        if (status.clickStatus != null && status.clickStatus.intValue() >= 0) {
                                            readListModel.setClickStatus(status.clickStatus);
                                        } else {
                                            readListModel.setClickStatus(0);
                                        }
                                    }
                                }
                                if (getView() != null) {
                                    getView().hideLoading();
                                    getView().bindData(result);
                                }
                            }, throwable -> {
                                error(throwable.getMessage());
                                if (getView() != null) {
                                    getView().hideLoading();
                                    getView().showEmptyTips();
                                }
                            });
                    compositeDisposable.add(subscribe);
                }

                @Override
                public void onException(String code, String reason) {
                    //成员状态获取失败时仍加载列表
                    ImLog.logWarn(TAG, "listMemberStatus error:code" + code + " msg:" + reason);
                    onMemberStatusLoaded(new ArrayList<MessageMemberStatus>());
                }

                @Override
                public void onProgress(List<MessageMemberStatus> messageMemberStatuses, int progress) {

                }
            });

        } else {
            Disposable subscribe = observable
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(result -> {
                            if (getView() != null) {
                                getView().hideLoading();
                                getView().bindData(result);
                            }
                    }, throwable -> {
                        error(throwable.getMessage());
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().showEmptyTips();
                        }
                    });
            compositeDisposable.add(subscribe);
        }
    }

    private void error(String message) {
        ReadUnReadResult result = new ReadUnReadResult();
        result.label = message;
        if (getView() != null) {
            getView().bindData(result);
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
    }
}
