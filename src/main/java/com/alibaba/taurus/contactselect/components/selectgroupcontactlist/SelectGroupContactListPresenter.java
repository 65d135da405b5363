/*
 * Loads the users shown in the group contact list and keeps the group's ID list that the activity
 * checks for limits and all-select. onStart chooses the source of IDs: the preselected IDs alone
 * when there is no conversation ID, IDs loaded earlier when there are any, or otherwise the
 * conversation's members from the IM service. mergeRepeatData builds groupUserIds as the member
 * IDs plus any selected IDs not already among them. Each path that loads users fetches the
 * profiles, sorts them by the first letter of their short pinyin and binds them to the view. The
 * all-select path also sends an "EVENT_GET_MYSELF_STAFF" flag to the parent first.
 */
package com.alibaba.taurus.contactselect.components.selectgroupcontactlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import taurus.AppResources3;
import taurus.CollectionUtils7;
import taurus.ContactListView;
import taurus.ContactSelectUtils;
import taurus.ItemData;
import taurus.TaurusLogger;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SelectGroupContactListPresenter extends BaseComponentPresenter<ContactListView> {

    private static final String TAG = "SelectGroupContactListPresenter";

    public static final String CID = "cId";

    private static final String REGEX = "[a-zA-Z]";

    /**
     * Public so the activity can compare its size with maxSelect and with the clicked selection.
     * It is cleared and rebuilt by onStart, onMembersLoaded and mergeRepeatData, and cleared in
     * onDestroy.
     */
    public List<Long> groupUserIds = new ArrayList<>();

    /**
     * Last non-empty member list from the conversation. mergeRepeatData rebuilds the group IDs
     * from it, so members stay in the list whatever the selection is.
     */
    private List<Member> groupMember = new ArrayList<>();
    @Override
    public void onStart(Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        //加载联系人列表
        if (getView() != null && extras.getBoolean("showLoadingDialog", true)) {
            getView().showLoading();
        }
        String cId = extras.getString(CID, "");
        ArrayList<String> selectCache = extras.getStringArrayList("mySelectContactId");
        getView().setSelectedIds(selectCache);
        // With no conversation ID, the preselected IDs become the whole group. Each must parse as
        // a long, or parseLong throws.
        if (TextUtils.isEmpty(cId) && !CollectionUtils7.isNullOrEmpty(selectCache)) {

            List<Long> userIds = new ArrayList<>();
            for(String s : selectCache){
                userIds.add(Long.parseLong(s));
            }


            groupUserIds.clear();
            groupUserIds.addAll(userIds);

            sendAllSelectEvent(selectCache);
            getUserList(userIds);
        } else {
            // Reuses IDs loaded earlier, for example when the activity reruns onStart after
            // toggling all-select, so the members are not fetched again.
            if(groupUserIds != null && groupUserIds.size() > 0 ){
                getUserList(groupUserIds);
            }else{
                loadContactList(cId, selectCache);
            }

        }

    }

    private void loadContactList(String cId, ArrayList<String> selectCache) {
        // No conversation to query, so only the selection (possibly null) is merged with the
        // stored members.
        if (TextUtils.isEmpty(cId)) {
            mergeRepeatData( selectCache);
            return;
        }

        ConversationService service = IMEngine.getIMService(ConversationService.class);
        service.listMembers(new Callback<List<Member>>() {

            @Override
            public void onProgress(List<Member> memberList, int progress) {
                onMembersProgress(memberList, progress);
            }

            // Called from onSuccess. A null or empty member list shows the empty state and leaves
            // the stored members and IDs as they were.
            public void onMembersLoaded(List<Member> memberList) {
                if (null != memberList && memberList.size() > 0) {
                    groupMember.clear();
                    groupMember.addAll( memberList);
                    groupUserIds.clear();

                    for(Member member : memberList){
                        User user = member.user();
                        if(user != null){
                            groupUserIds.add(user.openId());
                        }
                    }

                   mergeRepeatData(selectCache);

                }else {
                    if(getView() != null){
                        getView().showEmpty();
                    }
                }
            }

            public void onMembersProgress(List<Member> memberList, int total) {

            }

            @Override
            public void onSuccess(List<Member> members) {
                onMembersLoaded(members);
            }

            @Override
            public void onException(String code, String reason) {
                if(getView() != null){
                    getView().showEmpty();
                }
            }


        }, cId, 0, 0);
    }

    /**
     * The view's selection is set first. Then the group IDs are rebuilt from the stored members
     * and the selected IDs not already present are appended. For example, members [1, 2] and
     * selection ["2", "3"] give [1, 2, 3]. With no stored members the group is just the selection.
     */
    public void mergeRepeatData(ArrayList<String> selectCache){
        if (getView() != null) {
            getView().setSelectedIds( selectCache);
        }

        groupUserIds.clear();

        for(Member member : groupMember){
            User user = member.user();
            if(user != null){
                groupUserIds.add(user.openId());
            }
        }


        if(selectCache != null && selectCache.size() > 0){
            List<Long> selectLong = new ArrayList<>();
            for(String selectCom : selectCache){
                selectLong.add(Long.valueOf(selectCom));
            }
            selectLong.removeAll(groupUserIds);

            groupUserIds.addAll(selectLong);

        }
        sendAllSelectEvent(selectCache);
        getUserList(groupUserIds);


    }

    //如果选择的本地数据和群内数据 一致，设置全选按钮
    private void sendAllSelectEvent(List<String> selectCache) {
        ItemData itemData = new ItemData<Boolean>("EVENT_GET_MYSELF_STAFF");

        // Counted by size only. After mergeRepeatData every selected ID is in groupUserIds, so a
        // count at least the group size means the whole group is selected; with group [1, 2, 3],
        // three selected IDs send true and one sends false.
        if((selectCache != null && selectCache.size() >= groupUserIds.size() )){

            itemData.data = true;
        }else{
            itemData.data = false;
        }

        dispatchEvent(itemData);
    }

    private void getUserList(List<Long> userIds) {
        ContactSelectUtils.fetchUsersByIds(userIds).subscribe(new Observer<List<com.alibaba.taurus.user.interfaze.model.User>>() {

            @Override
            public void onSubscribe (Disposable d){

            }

            @Override
            public void onNext (List <com.alibaba.taurus.user.interfaze.model.User> users){
                showUserList(users);
            }

            private void showUserList(List<com.alibaba.taurus.user.interfaze.model.User> users) {
                if (getView() != null) {

                try{
                    // Users are keyed by the uppercased first character of nameShortPinyin, and a
                    // non-letter becomes "#". '#' orders before 'A', and users with the same key
                    // keep their fetched order because the sort is stable. If the comparator
                    // throws, for example on an empty pinyin, the error is logged and the list is
                    // bound as it stands.
                    Collections.sort(users, (com.alibaba.taurus.user.interfaze.model.User body1, com.alibaba.taurus.user.interfaze.model.User body2) -> {
                        String bodyLetter1 = "#";
                        if (Pattern.matches(REGEX, body1.nameShortPinyin.substring(0, 1).toUpperCase())) {
                            bodyLetter1 = body1.nameShortPinyin.substring(0, 1).toUpperCase();
                        }
                        String bodyLetter2 = "#";
                        if (Pattern.matches(REGEX, body2.nameShortPinyin.substring(0, 1).toUpperCase())) {
                            bodyLetter2 = body2.nameShortPinyin.substring(0, 1).toUpperCase();
                        }
                        return bodyLetter1.compareTo(bodyLetter2);
                    });
                }catch (Exception e){
                    TaurusLogger.error("ContactSelect", TAG, e.getMessage());
                }

                    getView().hideLoading();
                    getView().bindData(users);
                }
            }

            @Override
            public void onError (Throwable e){
                TaurusLogger.error("ContactSelect", TAG, e.getMessage());
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showEmpty();
                }
            }

            @Override
            public void onComplete () {
            }
        });
    }

    /**
     * Returns a new list of the group IDs as strings, empty when there are none. The activity
     * stores this list in the extras for all-select.
     */
    public ArrayList<String> getGroupUserIds(){
        ArrayList<String> ret = new ArrayList<>();
        if(groupUserIds != null && groupUserIds.size() > 0){
            for(Long longCom : groupUserIds){
                ret.add(longCom.toString());
            }
        }

        return ret;
    }

    /**
     * 跳转到选人页
     *
     * @param context                转出上下文
     * @param disableStaffIds        禁用人员列表
     * @param supportMultiChoose     是否支持多选
     * @param maxSelect              可选择人数
     * @param selectedStaffIds       已经选中的人员列表
     * @param requiredStaffIds       必选人员列表
     * @param handler                事件处理回调
     */
    public void routeToSelectStaff(Context context, List<String> disableStaffIds, boolean supportMultiChoose, int maxSelect, List<String> selectedStaffIds,
                                   List<String> requiredStaffIds, IEventHandler handler) {

        // Null lists are replaced with empty ones before they reach the launcher builder.
        if (requiredStaffIds == null) {
            requiredStaffIds = new ArrayList<>();
        }
        if (selectedStaffIds == null) {
            selectedStaffIds = new ArrayList<>();
        }
        if (disableStaffIds == null) {
            disableStaffIds = new ArrayList<>();
        }

        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        builder
                .setMaxSelectCount(maxSelect)
                .setSelectCountLimitTips(context.getString(AppResources3.StringResource.contact_select_tips_reach_limit))
                .setSelectType(2)
                .setDisableStaffList(disableStaffIds)
                .setSelectedStaffList(selectedStaffIds)
                .setSelectScene("schedule-todo")
                .setSupportMultiChoose(supportMultiChoose)
                .setRequiredStaffList(requiredStaffIds)
                .setContactModule("TODO")
                .setEventHandler(handler);
        ContactSelectLauncher launcher = builder.build();
        launcher.launch(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the group IDs so a later onStart cannot reuse them.
        groupUserIds.clear();
    }


}
