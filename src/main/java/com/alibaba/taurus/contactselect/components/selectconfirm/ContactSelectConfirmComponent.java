/*
 * Drives the confirm bar of contact selection. It observes the shared ContactSelectData,
 * recomputes counts and labels on every change, and turns bar clicks into EVENT_SELECT_CHECK and
 * EVENT_SELECT_FINISH events. setSelectExternalParams or setFromCreateNewChat must supply params
 * before data changes reach the observer, because it reads selectType and emptyConfirmable from
 * them. In the create-new-chat flow an over-limit selection only disables confirm. Otherwise the
 * last model is removed from the data. Counting depends on selectType, and organizations may count
 * as their allStaffCount.
 */
package com.alibaba.taurus.contactselect.components.selectconfirm;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponent;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.home.panel.ContactSelectTraceUtils;
import com.alibaba.taurus.contactselect.models.ContactSelectData;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.widget.ContactSelectConfirmView;

import java.util.List;
import java.util.Locale;

import taurus.AppResources3;
import taurus.ItemData;

public class ContactSelectConfirmComponent extends BaseComponent {
    /**
     * Minimum gap in milliseconds between two accepted confirm clicks.
     */
    private static final int CONFIRM_CLICK_INTERVAL = 1000;

    private LifecycleOwner mLifecycle;
    private Context mContext;
    private ContactSelectConfirmView mContactSelectConfirmView;
    private ContactSelectConfirmComponentView mContactSelectConfirmComponentView;
    private ContactSelectData mContactSelectData;
    /**
     * Defaults to 1000; setMaxSelectCount ignores zero and negative values, so the limit stays
     * positive.
     */
    private int mMaxSelectCount = 1000;
    private String mMaxSelectCountLimitTips;
    private boolean checkable = true;
    private boolean isFromCreateNewChat = false;
    /**
     * Holds the allCount of the previous observer pass, so each EVENT_SELECT_COUNT carries both
     * the old and the new count.
     */
    private int oldSelectCount = 0;
    private long lastClickTime = 0L;
    private ContactSelectExternalParams selectExternalParams;

    public ContactSelectConfirmComponent(LifecycleOwner lifecycle) {
        this.mLifecycle = lifecycle;
        // The lifecycle owner must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        mContext = (AppCompatActivity) lifecycle;

        mContactSelectConfirmComponentView = new ContactSelectConfirmComponentView(mContext);
        mContactSelectConfirmView = (ContactSelectConfirmView) mContactSelectConfirmComponentView.getContentView();

        setClickListener();
    }

    /**
     * Uses the supplied view and creates no component view, so getView returns null for components
     * built this way.
     */
    public ContactSelectConfirmComponent(LifecycleOwner lifecycle, ContactSelectConfirmView contactSelectConfirmView) {
        this.mLifecycle = lifecycle;
        mContext = (AppCompatActivity) lifecycle;

        mContactSelectConfirmView = contactSelectConfirmView;

        setClickListener();
    }

    public void setSelectExternalParams(ContactSelectExternalParams params) {
        this.selectExternalParams = params;
    }

    public void setMaxSelectCount(int count) {
        if (count > 0) {
            mMaxSelectCount = count;
        }
    }

    public void setSelectCountLimitTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            mMaxSelectCountLimitTips = tips;
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    private void setClickListener() {
        mContactSelectConfirmView.setOnClickListener(new ContactSelectConfirmView.ConfirmActionListener() {

            @Override
            public void onCheckClick(View view) {
                // With checkable false, check clicks are ignored and no event is sent.
                if (!checkable) {
                    return;
                }
                ItemData itemData = new ItemData("EVENT_SELECT_CHECK");
                itemData.data = mContactSelectData.getValue();
                dispatchEvent(itemData);
            }

            @Override
            public void onConfirmClick(View view) {
                //防止重复点击（如果1000毫秒内重复点击就不调用）
                if (System.currentTimeMillis() - lastClickTime < CONFIRM_CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                finishSelect();
            }
        });
    }

    private void finishSelect() {
        //上报操作结果
        ContactSelectTraceUtils.logSelectResult(true, mContactSelectData.getValue().size());

        ItemData itemData = new ItemData("EVENT_SELECT_FINISH");
        Bundle bundle = new Bundle();
        // Receivers of the finish event learn from this flag whether the selection came from the
        // create-new-chat flow.
        bundle.putBoolean("is_create_new_chat", isFromCreateNewChat);
        itemData.extras = bundle;

        itemData.data = mContactSelectData.getValue();
        dispatchEvent(itemData);
    }

    public int getSelectSize() {
        if (mContactSelectData == null || mContactSelectData.getValue() == null) {
            return 0;
        }
        return mContactSelectData.getValue().size();
    }

    /**
     * Null params leave isFromCreateNewChat unchanged but still clear the stored params.
     */
    public void setFromCreateNewChat(ContactSelectExternalParams selectExternalParams) {
        this.selectExternalParams = selectExternalParams;
        if (selectExternalParams != null) {
            this.isFromCreateNewChat = selectExternalParams.isFromCreateNewChat;
        }
    }

    public void setContactSelectData(ContactSelectData data) {
        this.mContactSelectData = data;
        data.observe(mLifecycle, models -> {
            if (models != null) {
                // selectCount is checked against the limit, while allCount below drives the count
                // event and the confirm button; the two can differ for organizations.
                int selectCount = getSelectedCount(models);
                //确定的数量
                int allCount;
                // For selectType 3 each organization adds its allStaffCount and every other model
                // adds 1. Example: an organization of 12 plus two people gives 14.
                if (selectExternalParams.selectType == 3) {
                    allCount = 0;
                    for (ContactSelectModel model : models) {
                        if (model.getOrganization() != null) {
                            allCount = allCount + model.getOrganization().allStaffCount;
                        } else {
                            allCount++;
                        }
                    }
                } else {
                    allCount = models.size();
                }
                //选择变化的回调
                ItemData itemData = new ItemData("EVENT_SELECT_COUNT");
                // type carries the new count and position the previous one.
                itemData.type = allCount;
                itemData.position = oldSelectCount;
                itemData.data = models;
                dispatchEvent(itemData);

                oldSelectCount = allCount;

                if (isFromCreateNewChat) {
                    // Here confirm depends only on having something counted; emptyConfirmable is
                    // not consulted in this flow.
                    mContactSelectConfirmView.setConfirmable(allCount > 0);

                    // 超出最大数量时提示用户，并禁止确认
                    if (selectCount > mMaxSelectCount) {
                        String notice = TextUtils.isEmpty(mMaxSelectCountLimitTips) ? mContext.getString(AppResources3.StringResource.
                            contact_select_tips_reach_limit) : mMaxSelectCountLimitTips;
                        ToastUtil.showToast(mContext, notice);

                        // Runs after the earlier setConfirmable call, so exceeding the limit
                        // overrides it and keeps confirm disabled.
                        mContactSelectConfirmView.setConfirmable(false);
                    }
                    mContactSelectConfirmView.setCheckable(checkable && models.size() > 0);
                    mContactSelectConfirmView.setSelectCountLabel(getContactSelectLabel(models));
                    mContactSelectConfirmView.setSelectModels(models);
                    mContactSelectConfirmView.setConfirmCountLabel(getConfirmLabel(models));

                } else {
                    // 超出最大数量从集合移除，并提示用户
                    if (selectCount > mMaxSelectCount) {
                        String notice = TextUtils.isEmpty(mMaxSelectCountLimitTips) ? mContext.getString(AppResources3.StringResource.
                            contact_select_tips_reach_limit) : mMaxSelectCountLimitTips;
                        ToastUtil.showToast(mContext, notice);

                        // Removes the last model in the list and returns before the bar is updated
                        // for this over-limit list.
                        mContactSelectData.removeContact(models.get(models.size() - 1));

                        return;
                    }
                    mContactSelectConfirmView.setCheckable(checkable && models.size() > 0);
                    // An empty selection can still be confirmed when the params set
                    // emptyConfirmable.
                    mContactSelectConfirmView.setConfirmable(allCount > 0 || selectExternalParams.emptyConfirmable);
                    mContactSelectConfirmView.setSelectCountLabel(getContactSelectLabel(models));
                    mContactSelectConfirmView.setSelectModels(models);
                    mContactSelectConfirmView.setConfirmCountLabel(getConfirmLabel(models));
                }
            }
        });
    }

    /**
     * Refreshes only the labels and models from the current data; it sends no count event and
     * applies no limit check.
     */
    public void updateConfirmText() {
        mContactSelectConfirmView.setSelectCountLabel(getContactSelectLabel(mContactSelectData.getValue()));
        mContactSelectConfirmView.setSelectModels(mContactSelectData.getValue());
        mContactSelectConfirmView.setConfirmCountLabel(getConfirmLabel(mContactSelectData.getValue()));
    }

    private int getSelectedCount(List<ContactSelectModel> models) {
        // selectType 1 counts each model once, organizations included. Otherwise an organization
        // adds its allStaffCount only when positive: organizations of 5 and 0 plus one person give
        // 6.
        if (selectExternalParams.selectType == 1) {
            return models.size();
        }

        int count = 0;
        for (ContactSelectModel model : models) {
            if (model.getOrganization() != null) {
                if (model.getOrganization().allStaffCount > 0) {
                    count = count + model.getOrganization().allStaffCount;
                }
            } else {
                count++;
            }
        }
        return count;
    }

    private String getContactSelectLabel(List<ContactSelectModel> models) {
        int staffCount = 0;
        int orgCount = 0;
        int groupCount = 0;
        for (ContactSelectModel model : models) {
            // A model is classified by the first non-null field in this order: contact object,
            // conversation, group list, organization.
            if (model.getContactSelectObject() != null) {
                staffCount++;
            } else if (model.getConversation() != null) {
                //群聊
                if (model.getConversation().type() == 2) {
                    groupCount++;
                }
            } else if (model.getGroupList() != null) {
                groupCount++;
            } else if (model.getOrganization() != null) {
                orgCount++;
                // Organization staff join the staff count only when selectType is not 1 and
                // organizationToPerson is set.
                if (selectExternalParams.selectType != 1) {
                    if (selectExternalParams.organizationToPerson && model.getOrganization().allStaffCount > 0) {
                        staffCount = staffCount + model.getOrganization().allStaffCount;
                    }
                }
            }
        }
        // Groups take precedence over organizations in choosing the label. Two people and one
        // group give the chat-group label even if organizations were also selected.
        if (groupCount > 0) {
            if (staffCount > 0) {
                return mContext.getResources().
                    getString(AppResources3.StringResource.contact_select_chat_group_label, staffCount, groupCount);
            } else {
                return mContext.getResources().
                    getString(AppResources3.StringResource.contact_select_group_label, groupCount);
            }
        } else if (orgCount > 0) {
            if (staffCount > 0) {
                if (selectExternalParams.organizationToPerson) {
                    return mContext.getResources().getString(AppResources3.StringResource.contact_select_staff_organization_new_label, staffCount, orgCount);
                } else {
                    return mContext.getResources().getString(AppResources3.StringResource.contact_select_staff_organization_label, staffCount, orgCount);
                }
            } else {
                return mContext.getResources().getString(AppResources3.StringResource.contact_select_organization_label, orgCount);
            }
        } else {
            // Only the plain staff label is formatted with an explicit default Locale; the others
            // rely on the resource formatter.
            return String.format(Locale.getDefault(), mContext.getResources().
                getString(AppResources3.StringResource.contact_select_staff_label), staffCount);
        }
    }

    private String getConfirmLabel(List<ContactSelectModel> models) {
        // Shows the selected count against the limit, for example 14 and 1000.
        return String.format(Locale.getDefault(), mContext.getResources().getString(
            AppResources3.StringResource.contact_select_confirm_label), getSelectedCount(models), mMaxSelectCount);
    }

    @Override
    public ContactSelectConfirmComponentView getView() {
        return mContactSelectConfirmComponentView;
    }

    @Override
    public BaseComponentPresenter getPresenter() {
        // This component has no presenter; events go out through dispatchEvent directly.
        return null;
    }
}
