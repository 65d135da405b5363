/*
 * Loads the people shown in a group member picker and renders them, choosing the source from the
 * external parameters. The contact list scene uses the preselected staff plus the current user,
 * select type 16 uses an explicit id list, and any other case uses the members of the conversation
 * named in the start bundle. Every path ends in handleResult, which converts the users, announces
 * them as an EVENT_TRANSFER_CONTACT event and renders them. The view's checked state follows a
 * shared selection live data, and the query subscriptions are disposed in onDestroy.
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.ContactSelectBaseActivity;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.ApiError;
import taurus.AppResources3;
import io.reactivex.disposables.CompositeDisposable;
import taurus.ContactSelectDataStore;
import taurus.ContactSelectUtils;
import io.reactivex.disposables.Disposable;
import taurus.ItemData;
import taurus.MainScheduler;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.ConversationMemberLoader;
import taurus.GroupMemberSelectData;
import taurus.GroupMemberSelectView;

public class GroupMemberSelectComponentPresenter extends BaseComponentPresenter<GroupMemberSelectView> {
    private Context mContext;
    private ConversationMemberLoader selectRecipientComponentModel = new ConversationMemberLoader();
    private ContactSelectExternalParams externalParams;

    private CompositeDisposable compositeDisposable;

    public GroupMemberSelectComponentPresenter(Context context, ContactSelectExternalParams externalParams) {
        mContext = context;
        this.externalParams = externalParams;
        compositeDisposable = new CompositeDisposable();
    }


    @Override
    public void onStart(Bundle bundle) {
        // The spinner shown here is hidden by handleResult or by the disable check handler passed
        // in postValue.
        if (getView() != null) {
            getView().showLoading();
        }
        observeSelectedStaff(bundle);
        if ("CONTACT_LIST".equals(externalParams.selectScene)) {
            // With nothing preselected, the list holds only the current user.
            if (externalParams.selectedStaffList == null || externalParams.selectedStaffList.size() == 0) {
                List<UserVisibleModel> userList = new ArrayList<>();
                UserVisibleModel me = getMySelf();
                if (me != null) {
                    userList.add(0, me);
                }
                handleResult(userList);
            } else {
                Disposable disposable = ContactSelectUtils.queryVisibleUsers(externalParams.selectedStaffList).observeOn(MainScheduler.mainThread()).subscribe(staffs -> {
                    // The result is copied so it can be reordered. The queried staff are marked as
                    // selected in the view, then any entry equal to the current user is removed
                    // and the user is put first, so they appear once, at the top.
                    List<UserVisibleModel> userList = new ArrayList<>(staffs);
                    addSelectedData(userList);
                    UserVisibleModel me = getMySelf();
                    if (me != null) {
                        if (userList.contains(me)) {
                            userList.remove(me);
                        }
                        userList.add(0, me);
                    }
                    handleResult(userList);
                });
                compositeDisposable.add(disposable);
            }

        } else if (16 == externalParams.selectType) {
            //数据源根据id集合获取
            Disposable disposable = ContactSelectUtils.queryVisibleUsers(externalParams.customUidList).observeOn(MainScheduler.mainThread()).subscribe(staffs -> {
                // A null query result becomes an empty list, so handleResult still clears the
                // spinner and renders an empty view.
                if (staffs == null) {
                    staffs = new ArrayList<>(0);
                }
                handleResult(staffs);
            });
            compositeDisposable.add(disposable);

        } else {
            String DingConversationId = bundle.getString("DingConversationId");
            // Defaults to true when the bundle has no need_member_visible entry.
            boolean needJoined = bundle.getBoolean("need_member_visible", true);
            //加载群成员数据
            selectRecipientComponentModel.loadMembers(DingConversationId, needJoined, new SignCallback<List<UserVisibleModel>>() {

                @Override
                public void onError(ApiError error) {
                    onMembersError(error);
                }

                @Override
                public void onSuccess(List<UserVisibleModel> data) {
                    onMembersLoaded(data);
                }

                public void onMembersLoaded(List<UserVisibleModel> members) {
                    // In this scene, the current user is removed from the loaded list in place by
                    // matching account ids before rendering.
                    if (TextUtils.equals(externalParams.selectScene, "CREATE_DING_CONVERSATION")) {
                        Iterator<UserVisibleModel> iterator = members.iterator();
                        while (iterator.hasNext()) {
                            UserVisibleModel next = iterator.next();
                            if (SessionManager.getInstance().getCurrentUser().userId.equals(next.accountId)) {
                                iterator.remove();
                            }
                        }
                    }
                    handleResult(members);

                    // After the first render, a second transfer event is sent carrying a check
                    // handler. When that handler is invoked with disable ids, they are added to
                    // both the external params and the activity's list and the members are
                    // rendered again; otherwise the spinner is hidden. In both cases the handler
                    // returns true.
                    if ("CREATE_DING_CONVERSATION".equals(externalParams.selectScene) || "CONTACT_LIST".equals(externalParams.selectScene)) {
                        postValue(members, (data) -> {
                            ArrayList<String> disableList = data.extras.getStringArrayList("contactDisableSelectedIds");
                            List<String> mDisableStaffList = ((ContactSelectBaseActivity) mContext).getCurDisableStaffList();
                            if (disableList != null && disableList.size() > 0) {
                                externalParams.disableStaffList.addAll(disableList);
                                mDisableStaffList.addAll(disableList);
                                handleResult(members);
                            } else {
                                if (getView() != null) {
                                    getView().hideLoading();
                                }
                            }
                            return true;
                        });
                    }

                }

                public void onMembersError(ApiError error) {
                    if (getView() != null) {
                        getView().showError();
                    }
                }
            });
        }

    }

    /**
     * Shows the spinner again and leaves it up; it clears only when the handler passed in the
     * extras is invoked, since both of that handler's branches end by hiding it.
     */
    private void postValue(List<UserVisibleModel> userList, IEventHandler onComplete) {

        if (getView() != null) {
            getView().showLoading();
        }
        //传递联系人字母表数据
        List<ContactSelectModel> models = new ArrayList<>();
        if (userList != null) {
            for (UserVisibleModel user : userList) {
                ContactSelectModel selectModel = new ContactSelectModel(user);
                models.add(selectModel);
            }
        }
        // Unlike dispatchTransfer, this event also carries is_create_new_chat set to false and the
        // completion handler under DingCheckEventHandlerKey.
        ItemData<List<ContactSelectModel>> itemData = new ItemData<>("EVENT_TRANSFER_CONTACT");

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_create_new_chat", false);
        bundle.putSerializable("DingCheckEventHandlerKey", onComplete);

        bundle.putStringArrayList("key_contact_visibility_list", externalParams.propertyVisibilityList);

        itemData.extras = bundle;

        itemData.data = models;
        dispatchEvent(itemData);
    }

    private void addSelectedData(List<UserVisibleModel> userList) {
        // Only updates the view's checked state; the shared selection data is not changed here.
        List<ContactSelectModel> modelList = new ArrayList<>(userList.size());
        for (UserVisibleModel userVisibleModel : userList) {
            ContactSelectModel model = new ContactSelectModel(userVisibleModel);
            modelList.add(model);
        }
        if (getView() != null) {
            getView().setSelectedContacts(modelList);
        }

    }

    private UserVisibleModel getMySelf() {
        // Always returns a new object built from the session user and named with the localized
        // "me" string. The contains and remove calls made against it therefore depend on
        // UserVisibleModel equality.
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        UserVisibleModel userModel = new UserVisibleModel();
        userModel.accountId = userInfo.accountId;
        userModel.avatar = userInfo.avatar;
        userModel.exist = true;
        userModel.name = mContext.getString(AppResources3.StringResource.contact_select_me);
        return userModel;
    }


    private void handleResult(List<UserVisibleModel> users) {
        //构造
        GroupMemberSelectData data = new GroupMemberSelectData();
        data.models = new ArrayList<>(users.size());
        for (UserVisibleModel user : users) {
            data.models.add(convertStaff2Model(user));
        }
        if (getView() != null) {
            // The transfer event is dispatched before the render, and only while a view is
            // attached.
            dispatchTransfer(users);
            getView().hideLoading();
            getView().renderData(data);
        }
    }

    private void dispatchTransfer(List<UserVisibleModel> users) {
        List<ContactSelectModel> models = new ArrayList<>(users.size());
        for (UserVisibleModel userVisibleModel : users) {
            ContactSelectModel model = new ContactSelectModel(userVisibleModel);
            models.add(model);
        }
        //传递联系人字母表数据
        ItemData<List<ContactSelectModel>> itemData = new ItemData<>("EVENT_TRANSFER_CONTACT");
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_contact_visibility_list", externalParams.propertyVisibilityList);
        itemData.extras = bundle;
        itemData.data = models;
        dispatchEvent(itemData);
    }

    private void observeSelectedStaff(Bundle bundle) {
        String contactSelectViewModel = bundle.getString("contactSelectViewModel");
        // The selection view model is looked up by the name passed in the bundle. The observer is
        // tied to the activity's lifecycle, so LiveData removes it when the activity is destroyed;
        // the activity must therefore be a LifecycleOwner.
        ContactSelectDataStore.getInstance().getViewModel(contactSelectViewModel).getContactSelectData().observe((LifecycleOwner) mContext, list -> {
            if (getView() != null) {
                getView().setSelectedContacts(list);
            }
        });
    }

    private GroupMemberSelectModel convertStaff2Model(UserVisibleModel user) {
        GroupMemberSelectModel model = new GroupMemberSelectModel();
        model.setAvatar(user.avatar);
        model.setDisplayName(user.displayName);
        model.setName(user.name);
        model.setPinyin(user.nameFullPinyin);
        // Long.parseLong throws NumberFormatException for a null or non-numeric account id.
        model.setUserId(Long.parseLong(user.accountId));
        model.setUser(user);
        return model;
    }


    private UserVisibleModel converStaff2User(Staff item) {
        // Returns null for a null staff. The pinyin is read through employeeExtraInfo, which has
        // to be non-null here.
        if (item == null) {
            return null;
        }
        UserVisibleModel userModel = new UserVisibleModel();
        userModel.avatar = item.getAvatar();
        userModel.accountId = item.getAccountId();
        userModel.exist = true;
        userModel.nameFullPinyin = item.employeeExtraInfo.employeeNameFullPinyin;
        userModel.name = item.getName();
        return userModel;
    }

    @Override
    public void onDestroy() {
        // Releases the member loader and disposes the visible-user queries, so their subscribers
        // do not run after the presenter is gone.
        selectRecipientComponentModel.release();
        compositeDisposable.dispose();
    }
}
