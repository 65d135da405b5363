/*
 * Drives the contact-select flow around a selection: it resolves codes into user and organization
 * ids, loads preset users and organizations into a shared list, merges remotely configured scene
 * settings into the external params, and carries a confirmed selection to a finish event. The
 * confirm path is a callback chain: processSelection, resolveSelectedContacts, createChatIfNeeded,
 * outputEmployeeCodes, dispatchFinish, each handing itemData on. A failed expansion or chat
 * creation stops with a toast instead of finishing. employeeCodes, filled by classifyUidLists, is
 * read by loadRequiredUsers, so the classification should complete first.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.EmployeeCodeModel;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.SelectParamsRemote;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ContactSelectHelper {
    /**
     * Loads remote scene settings for fetchSelectParams.
     */
    private MyContactDomainModel remoteParamsLoader = new MyContactDomainModel();
    /**
     * Filled asynchronously by the load callbacks and returned live by getSelectedModels, so
     * callers see entries only after the network replies.
     */
    private List<ContactSelectModel> selectedModels = new ArrayList<>();
    /**
     * Staff-code matches kept from the last successful classifyUidLists; loadRequiredUsers uses
     * them to attach employee codes to the users it loads.
     */
    private List<EmployeeCodeModel> employeeCodes = new ArrayList<>();

    public interface UidListCallback {
        /**
         * Receives four lists in the order staff, read-only staff, organizations, common groups;
         * on the fallback paths these are the caller's original code lists, not uids.
         */
        void onCallUidList(List<String> staffUids, List<String> staffInReadonlyUids, List<String> orgUids, List<String> orgInReadonlyUids);
    }

    public interface SelectParamsCallback {
        /**
         * Receives null when no params are found in the bundle.
         */
        void onCallSelectParams(ContactSelectExternalParams result);
    }

    public List<ContactSelectModel> getSelectedModels() {
        return selectedModels;
    }

    /**
     * Queries visible users for the given ids and appends one model per returned user to
     * selectedModels; a null or empty list makes no request.
     */
    public void loadRequiredUsers(List<String> requiredUserList) {
        if (requiredUserList == null || requiredUserList.size() == 0) {
            return;
        }

        UserRepository service = TaurusSdk.getService(UserRepository.class);

        StaffQuery.StaffQueryBuilder queryBuilder = new StaffQuery.StaffQueryBuilder();
        queryBuilder.ids(requiredUserList);
        service.queryVisibleUserList(queryBuilder.build(), new SignCallback<List<UserVisibleModel>>() {
            @Override
            public void onError(ApiError apiError) {
                TaurusLogger.error("ContactSelect", "ContactSelectHelper",
                        "get requiredUser failed");
            }

            @Override
            public void onSuccess(List<UserVisibleModel> userModels) {
                if (userModels == null) {
                    return;
                }
                for (UserVisibleModel userModel : userModels) {
                    ContactSelectModel contactSelectModel = new ContactSelectModel(userModel.convertToStaff());
                    // Attaches the employee code of any classified staff entry whose accountId
                    // equals this user id, creating the Employee holder when missing; with no
                    // prior classification nothing is attached.
                    for (EmployeeCodeModel employeeCodeModel : employeeCodes) {
                        if (contactSelectModel.getContactSelectObject().getUserId().equals(employeeCodeModel.accountId)) {
                            if (contactSelectModel.getStaff().employee == null) {
                                contactSelectModel.getStaff().employee = new Staff.Employee();
                            }
                            contactSelectModel.getStaff().employee.employeeCode = employeeCodeModel.employeeCode;

                        }
                    }
                    selectedModels.add(contactSelectModel);
                }
            }
        });
    }

    /**
     * Fetches organizations in the current realm by code and appends one model each to
     * selectedModels; failures are only logged.
     */
    public void loadRequiredOrganizations(List<String> requiredOrganizationList) {
        if (requiredOrganizationList == null || requiredOrganizationList.size() == 0) {
            return;
        }
        // 下载组织对象数据
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        organizationRepository.getOrganizations(SessionManager.getInstance().getRealmId(), requiredOrganizationList, new SignCallback<List<Organization>>() {
            @Override
            public void onSuccess(List<Organization> organizations) {
                if (organizations == null) {
                    return;
                }
                for (Organization organization : organizations) {
                    selectedModels.add(new ContactSelectModel(organization));
                }
            }

            @Override
            public void onError(ApiError apiError) {
                TaurusLogger.error("ContactSelect", "ContactSelectHelper",
                        "get requiredOrg failed");
            }
        });
    }

    /*
        stringlist按是否为employeeCode分类成不同的uid
     */
    public void classifyUidLists(List<String> staffCodeList, List<String> readonlyStaffCodeList,
                                 List<String> departmentCodeList, List<String> commonGroupCodeList,
                                 UidListCallback callback) {
        // With nothing to report to, no request is made.
        if (callback == null) {
            return;
        }
        //组合所有codes（一次拉取）
        List<String> allCodeList = new ArrayList<>();
        if (staffCodeList != null) {
            allCodeList.addAll(staffCodeList);
        }
        if (readonlyStaffCodeList != null) {
            allCodeList.addAll(readonlyStaffCodeList);
        }
        if (departmentCodeList != null) {
            allCodeList.addAll(departmentCodeList);
        }
        if (commonGroupCodeList != null) {
            allCodeList.addAll(commonGroupCodeList);
        }
        // With every list null or empty, the lists go back unchanged, null ones included.
        if (allCodeList.size() == 0) {
            callback.onCallUidList(staffCodeList, readonlyStaffCodeList, departmentCodeList, commonGroupCodeList);
            return;
        }
        //根据约定统一把code根据员工，部门返回
        StaffApi service = TaurusSdk.getService(StaffApi.class);
        // All codes go out in one request; each returned entry is then matched back to its list by
        // its employeeCode.
        service.queryEmployeeCodesAsync(allCodeList, new SimpleNetworkCallback<List<EmployeeCodeModel>>() {
            @Override
            public void onError(ApiError apiError) {
                // On failure the original code lists are passed on unconverted.
                callback.onCallUidList(staffCodeList, readonlyStaffCodeList, departmentCodeList, commonGroupCodeList);
            }

            @Override
            public void onSuccess(List<EmployeeCodeModel> employeeCodeModels) {
                List<String> staffUidList = new ArrayList<>();
                List<String> disableUserList = new ArrayList<>();
                List<String> orgUidList = new ArrayList<>();
                List<String> commonGroupUidList = new ArrayList<>();
                // Reset on each successful call so employeeCodes holds only matches from this
                // response.
                employeeCodes.clear();
                // A code present in several input lists lands only in the first of staff,
                // read-only, department, common group; for example a code in both the staff and
                // department lists goes only to staffUidList. Only staff matches are remembered in
                // employeeCodes, and returned codes found in no list are dropped.
                for (EmployeeCodeModel employeeCodeModel : employeeCodeModels) {
                    if (staffCodeList != null && staffCodeList.contains(employeeCodeModel.employeeCode)) {
                        staffUidList.add(employeeCodeModel.accountId);
                        employeeCodes.add(employeeCodeModel);
                    } else if (readonlyStaffCodeList != null && readonlyStaffCodeList.contains(employeeCodeModel.employeeCode)) {
                        disableUserList.add(employeeCodeModel.accountId);
                    } else if (departmentCodeList != null && departmentCodeList.contains(employeeCodeModel.employeeCode)) {
                        orgUidList.add(employeeCodeModel.accountId);
                    } else if (commonGroupCodeList != null && commonGroupCodeList.contains(employeeCodeModel.employeeCode)) {
                        commonGroupUidList.add(employeeCodeModel.accountId);
                    }
                }
                callback.onCallUidList(staffUidList, disableUserList, orgUidList, commonGroupUidList);
            }
        });
    }
    /**
     * Calls fetchSelectParams only when the activity's intent carries extras; otherwise the
     * callback is never invoked.
     */
    public void fetchSelectParamsFromActivity(Activity activity, SelectParamsCallback callback) {
        if (activity != null && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            Bundle bundle = activity.getIntent().getExtras();
            fetchSelectParams(bundle, callback);
        }
    }
    /**
     * Returns the bundle's params directly when they name no remote scene; otherwise loads that
     * scene's front-end settings and merges them first, so the callback then runs later from the
     * network callback.
     */
    public void fetchSelectParams(Bundle bundle, SelectParamsCallback callback) {
        if (bundle == null) {
            callback.onCallSelectParams(null);
            return;
        }
        ContactSelectExternalParams params = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        if (params == null) {
            callback.onCallSelectParams(null);
            return;
        }

        // No scene code means there is nothing to load remotely.
        if (TextUtils.isEmpty(params.remoteSelectSceneCode)) {
            callback.onCallSelectParams(params);
            return;
        }

        remoteParamsLoader.loadSelectParams(params.remoteSelectSceneCode, "FRONT",
                new SimpleNetworkCallback<SelectParamsRemote>() {
                    @Override
                    public void onError(ApiError apiError) {
                        TaurusLogger.error("ContactSelect", "ContactSelectHelper", apiError.errorMsg);
                        //加载默认配置
                        params.panelTypeList = new ArrayList<>();
                        params.panelTypeList.add(Panels.CREATE_CHAT.code);
                        params.panelTypeList.add(Panels.MY_GROUP_OLD.code);
                        onRemoteParams(new SelectParamsRemote());
                    }
                    @Override
                    public void onSuccess(SelectParamsRemote paramsRemote) {
                        onRemoteParams(paramsRemote);
                    }

                    public void onRemoteParams(SelectParamsRemote paramsRemote) {
                        // Without a selectProperty (the load failed) the local params, with the
                        // default panels, are used.
                        if (paramsRemote != null && paramsRemote.selectProperty != null) {
                            applyRemoteParams(params, paramsRemote);
                        }
                        if (callback != null) {
                            callback.onCallSelectParams(params);
                        }
                    }
                });
    }

    /**
     * Overwrites the local params with the remote values; the caller has already checked that
     * selectProperty is non-null.
     */
    private void applyRemoteParams(ContactSelectExternalParams params, SelectParamsRemote paramsRemote) {
        if (params == null || paramsRemote == null) {
            return;
        }
        // panelModelList is replaced even when the remote list is null.
        params.panelModelList = paramsRemote.panelTypes;
        if (paramsRemote.searchTypes == null) {
            // Default list from Arrays.asList is fixed-size, so it cannot grow or shrink.
            params.searchTypeList = Arrays.asList(new Integer[]{0, 1, 2});
        } else {
            params.searchTypeList = paramsRemote.searchTypes;
        }

        SelectParamsRemote.SelectProperty selectProperty = paramsRemote.selectProperty;

        params.supportMultiChoose = selectProperty.multiple;
        // Missing remote tips and title fall back to the application's default strings.
        params.selectCountLimitTips = selectProperty.selectCountLimitTips != null ?
                selectProperty.selectCountLimitTips : TaurusManager.getApplication().getString(AppResources3.StringResource.contact_default_limit_tips);
        params.selectPageTitle = selectProperty.customTitle != null ?
                selectProperty.customTitle : TaurusManager.getApplication().getString(AppResources3.StringResource.contact_default_title);

        params.enableSelectStaff = selectProperty.enableSelectUser;
        params.enableSelectOrg = selectProperty.enableSelectOrg;
        // The create-new-chat organization switch follows the same remote flag as general
        // organization selection.
        params.enableSelectOrgInCreateNewChat = selectProperty.enableSelectOrg;
        // The remote flags are disable switches, so they are inverted into the need-visibility
        // fields.
        params.needOrganizationVisibility = !selectProperty.disableOrganizationVisibility;
        params.needStaffPropertyVisibility = !selectProperty.disableVisibility;
        params.chooseGroupMember = selectProperty.enableSelectGroupMembers;

        params.showRecentForward = selectProperty.recentlyForward;
        params.showMyConv = selectProperty.showMyContact;
        params.showRecentChat = selectProperty.recentlyChat;
        params.recentForwardMaxUsers = selectProperty.recentlyForwardShowMaxUsers;

        params.organizationToPerson = selectProperty.organizationToPerson;

        //maxSelectCount在同意个性化场景下，表示名额上限，
        if (TextUtils.equals(params.remoteSelectSceneCode, "Mobile-IM-customGroup")) {
            // In this scene the remote limit is taken as is.
            params.maxSelectCount = selectProperty.maxSelectCount;
        } else {
            // Elsewhere required contacts are subtracted from the remote limit: a limit of 10 with
            // 3 required gives 7; when the limit does not exceed the required count, say 3 with 3
            // required, the local maxSelectCount is kept.
            params.maxSelectCount = selectProperty.maxSelectCount > params.requiredContactList.size() ? selectProperty.maxSelectCount - params.requiredContactList.size() : params.maxSelectCount;
        }

        // External domains off adds a fixed domain code to the disabled set; on clears every
        // disabled domain, including ones the caller set.
        if (!selectProperty.externalDomain) {
            //如果不选外部，需要排除外部
            params.disableDomains.add("dingding");
        } else {
            params.disableDomains.clear();
        }
        // A null remote list keeps the existing propertyVisibilityList; otherwise it is replaced
        // by a copy.
        if (selectProperty.visibilityCodes != null) {
            params.propertyVisibilityList = new ArrayList<>(selectProperty.visibilityCodes);
        }
    }

    /**
     * Entry point when a selection is confirmed: params are read from the intent only while the
     * activity is alive, and with no params the finish event is dispatched at once.
     */
    public void processSelection(Activity activity, ItemData itemData) {
        ContactSelectExternalParams externalParams = null;
        if (activity != null && !activity.isDestroyed() && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            externalParams = (ContactSelectExternalParams) activity.getIntent().getExtras().getSerializable("contactSelectExternalParams");
        }
        if (externalParams == null) {
            dispatchFinish(activity, itemData);
            return;
        }
        resolveSelectedContacts(activity, itemData, externalParams);
    }

    public void resolveSelectedContacts(Activity activity, ItemData itemData, ContactSelectExternalParams externalParams) {
        // Expansion runs only when organizations are selectable and must be turned into their
        // people.
        if (externalParams.enableSelectOrg && externalParams.organizationToPerson) {
            // itemData.data is expected to hold the selected ContactSelectModel list.
            List<ContactSelectModel> contactSelectModelList = (List<ContactSelectModel>) itemData.data;
            boolean haveOrganizations = false;
            for (ContactSelectModel contactSelectModel : contactSelectModelList) {
                if (contactSelectModel.getOrganization() != null) {
                    haveOrganizations = true;
                    break;
                }
            }
            // No organization in the selection, so the expansion request is skipped.
            if (!haveOrganizations) {
                createChatIfNeeded(activity, itemData, externalParams);
                return;
            }
            // Expands the selection remotely; an empty disableDomains is passed as the flag that
            // allows external domains.
            ContactSelectUtils.fetchContactSelectModels(activity, contactSelectModelList, externalParams.disableDomains.isEmpty(), externalParams.appId, new SimpleNetworkCallback<List<ContactSelectModel>>() {
                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("ContactSelect", "ContactSelectConfirmComponent", apiError.errorMsg);
                    // A failed expansion ends the chain here with a toast, and no finish event is
                    // dispatched.
                    ToastUtil.showToast(TaurusManager.getApplication(), apiError.errorMsg);
                }

                @Override
                public void onSuccess(List<ContactSelectModel> selectedData) {
                    // The HashSet drops entries equal under ContactSelectModel's equality, and the
                    // final order follows the set, not the selection.
                    HashSet<ContactSelectModel> contactSelectModels = new HashSet<>(selectedData);
                    List<String> propertyVisibilityUidList = ContactHelper.filterVisibleAccounts(
                            new ArrayList<>(contactSelectModels), externalParams.propertyVisibilityList);
                    List<ContactSelectModel> needRemoveContacts = new ArrayList<>();
                    for (ContactSelectModel contactSelectModel : contactSelectModels) {
                        // An entry is kept only if it has a contact object and its user id is
                        // property-visible, disabled or required; for example a user id found only
                        // in requiredStaffList stays.
                        if (contactSelectModel.getContactSelectObject() == null
                                || (!propertyVisibilityUidList.contains(
                                contactSelectModel.getContactSelectObject().getUserId())
                                && !externalParams.disableStaffList.contains(
                                contactSelectModel.getContactSelectObject().getUserId())
                                && !externalParams.requiredStaffList.contains(
                                contactSelectModel.getContactSelectObject().getUserId()))) {
                            needRemoveContacts.add(contactSelectModel);
                        }
                    }
                    // Removal happens after the loop because removing from the set while iterating
                    // it would throw.
                    contactSelectModels.removeAll(needRemoveContacts);
                    itemData.data = new ArrayList<>(contactSelectModels);
                    createChatIfNeeded(activity, itemData, externalParams);
                }
            });
        } else {
            createChatIfNeeded(activity, itemData, externalParams);
        }
    }

    /**
     * Creates a conversation from the selection when opened from create-new-chat, the tenant
     * setting allows it (true when unset) and the scene is none of the three listed codes;
     * otherwise passes straight to outputEmployeeCodes.
     */
    public void createChatIfNeeded(Activity activity, ItemData itemData, ContactSelectExternalParams externalParams) {
        boolean isCreateChatGroup = TenantConfigUtils.getTenantConfigBoolean(TenantConfigUtils.contactIsCreateChatGroupKey, true);
        boolean isNoCreateChatScene = "IM-forward1".equals(externalParams.remoteSelectSceneCode) ||
                "IM-forward2".equals(externalParams.remoteSelectSceneCode) ||
                "Mobile-IM-customGroup".equals(externalParams.remoteSelectSceneCode);
        if (externalParams.isFromCreateNewChat && isCreateChatGroup && !isNoCreateChatScene) {
            ImConfigService service = TaurusSdk.getService(ImConfigService.class);
            List<ContactSelectModel> selectedData = (List<ContactSelectModel>) itemData.data;
            List<String> memberIdList = ContactSelectConverter.getUserIds(selectedData);
            CastServiceController progressDialog = new CastServiceController();
            // The progress dialog is shown only on a live activity but is dismissed in both
            // callbacks.
            boolean activityIsInValid = (activity == null || activity.isDestroyed());
            if (!activityIsInValid) {
                progressDialog.show(activity, null);
            }
            service.createConversation2(
                    activity, memberIdList, new SignCallback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The selection is replaced by a single model wrapping the new
                            // conversation.
                            List<ContactSelectModel> finalContacts = new ArrayList<>();
                            ContactSelectModel contactSelectModel = new ContactSelectModel(conversation, null);
                            List<ContactSelectModel.ContactSelectObject> list = ContactSelectConverter.getContactSelectObjects(selectedData);
                            // With exactly one member, that member's details are attached as a
                            // User so the result also carries the person.
                            if (list.size() == 1) {
                                User user = new User();
                                user.name = list.get(0).getName();
                                user.accountId = list.get(0).getUserId();
                                user.avatar = list.get(0).getAvatar();
                                user.memo = list.get(0).getMemoName();
                                user.queryDomain = list.get(0).getDomainCode();
                                user.queryedDomain = list.get(0).getMyDomainCode();
                                contactSelectModel.setUser(user);
                            }
                            finalContacts.add(contactSelectModel);
                            itemData.data = finalContacts;
                            outputEmployeeCodes(activity, itemData, externalParams);
                        }

                        @Override
                        public void onError(ApiError apiError) {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // A failed creation shows a toast and ends the chain without a finish
                            // event.
                            if (activity != null) {
                                ToastUtil.showToast(activity, apiError.errorMsg);
                            }
                        }
                    }
            );

        } else {
            outputEmployeeCodes(activity, itemData, externalParams);
        }
    }

    /**
     * When requested, looks up employee codes for the selected user ids and writes them into each
     * model's staff record before dispatching the finish event; on lookup failure the finish is
     * still dispatched, just without codes.
     */
    public void outputEmployeeCodes(Activity activity, ItemData itemData, ContactSelectExternalParams externalParams) {
        if (externalParams.isOutputEmployeeCode) {
            List<ContactSelectModel> selectedData = (List<ContactSelectModel>) itemData.data;
            List<String> groupMemberIdList = ContactSelectConverter.getUserIds(selectedData);
            // No user ids to look up, so finish at once.
            if (groupMemberIdList.size() == 0) {
                dispatchFinish(activity, itemData);
                return;
            }
            StaffApi api = TaurusSdk.getService(StaffApi.class);
            CastServiceController progressDialog = new CastServiceController();
            boolean activityIsInValid = (activity == null || activity.isDestroyed());
            if (!activityIsInValid) {
                progressDialog.show(activity, null);
            }
            api.queryEmployeeCodes(groupMemberIdList, new SimpleNetworkCallback<List<EmployeeCodeModel>>() {
                @Override
                public void onError(ApiError apiError) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dispatchFinish(activity, itemData);
                }

                @Override
                public void onSuccess(List<EmployeeCodeModel> employeeCodeModels) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ContactSelectConverter.fillStaffs(selectedData);
                    for (int i = 0; i < selectedData.size(); i++) {
                        ContactSelectModel contactSelectModel = selectedData.get(i);
                        // Each model is compared with every returned entry, so a model matched by
                        // several entries keeps the code of the last one.
                        for (int j = 0; j < employeeCodeModels.size(); j++) {
                            if (contactSelectModel.getContactSelectObject() != null &&
                                    contactSelectModel.getContactSelectObject().getUserId().equals(employeeCodeModels.get(j).accountId)) {
                                if (contactSelectModel.getStaff().employee == null) {
                                    contactSelectModel.getStaff().employee = new Staff.Employee();
                                }
                                contactSelectModel.getStaff().employee.employeeCode = employeeCodeModels.get(j).employeeCode;
                            }
                        }
                    }
                    dispatchFinish(activity, itemData);
                }
            });
        } else {
            dispatchFinish(activity, itemData);
        }
    }

    /**
     * Marks itemData with a fixed subtitle and sends it to the event processor registered for this
     * activity; when none is found the selection is not delivered.
     */
    private void dispatchFinish(Activity activity, ItemData itemData) {
        EventProcessor eventProcessor = findEventProcessor(activity);
        if (eventProcessor != null) {
            itemData.subtitle = "dispatch_finish_second";
            eventProcessor.dispatchEvent(itemData);
        }
    }

    /**
     * Resolves the processor through the key held in the intent's eventProcessor extra; returns
     * null when the activity, intent, key or store entry is missing.
     */
    private EventProcessor findEventProcessor(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            String eventProcessorKey = activity.getIntent().getStringExtra("eventProcessor");
            if (eventProcessorKey != null) {
                EventProcessor eventProcessor = ContactSelectDataStore.getInstance().getEventProcessor(eventProcessorKey);
                if (eventProcessor != null) {
                    return eventProcessor;
                }
            }
        }
        return null;
    }
}
