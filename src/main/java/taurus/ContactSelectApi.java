/*
 * Bridges web-page API calls to native pickers and returns the user's choices as JSON. process
 * routes each API name to a handler. The handler reads and checks the request parameters, then
 * opens a picker through ContactSelectLauncher or the Router, or reports an error code through the
 * WebCallback. Picker results come back through an event handler or an activity-result listener.
 * On the contact and department paths, the required staff and departments are then fetched by id
 * with RxJava and merged into the picked lists before the callback's onSuccess fires. The only
 * instance state is the listener kept for the phone-contacts path.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;

import io.reactivex.internal.operators.observable.ObservableZip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

/**
 * Handler for the six API names listed below; every recognised name is answered asynchronously
 * through the WebCallback that comes with the request.
 */
public class ContactSelectApi implements JsApiHandler2 {
    /**
     * Holds the listener most recently registered by chooseMobileContacts; that listener
     * unregisters itself after its first result.
     */
    OnH5ActivityResult resultListener;

    /**
     * Names this handler answers; each one also needs a case in process, or calls to it return
     * false.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("complexPicker");
        apiList.add("chooseContact");
        apiList.add("chooseContactWithComplexPicker");
        apiList.add("chooseMobileContacts");
        apiList.add("chooseDepartments");
        apiList.add("chooseInterconnectionChat");
        return apiList;
    }

    /**
     * Returns false for an empty or unknown event, so the caller can treat it as unhandled. Every
     * handler below returns true whenever it returns, so a recognised name counts as handled even
     * when it ends in an error callback. The three contact names share one handler and take the
     * same parameters.
     */
    @Override
    public boolean process(String event, BridgeRequest request, WebCallback nativeCallback) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        switch (event) {
            case "complexPicker":
            case "chooseContact":
            case "chooseContactWithComplexPicker":
                return chooseContact(request, nativeCallback);
            case "chooseDepartments":
                return chooseDepartments(request, nativeCallback);
            case "chooseMobileContacts":
                return chooseMobileContacts(request, nativeCallback);
            case "chooseInterconnectionChat":
                return openInterConnectionChat(request, nativeCallback);
            default:
                return false;
        }
    }

    /**
     * Opens the picker for conversations. Absent booleans read as false and an absent max reads as
     * 0. The title is passed as the tag code. Any exception while building or launching is logged
     * and reported as error code "2", and the method still returns true.
     */
    private boolean openInterConnectionChat(BridgeRequest request, WebCallback nativeCallback) {
        try {
            JSONObject params = request.getParams();
            String title = params.getString("title");
            boolean multiple = params.getBooleanValue("multiple");
            boolean onlyMultiples = params.getBooleanValue("onlyMultiple");
            int maxUsers = params.getIntValue("max");
            // Picker events reach onInterConnectionChatResult through this event handler, which
            // captures nativeCallback.
            ContactSelectLauncher launcher = new ContactSelectLauncher.Builder()
                    .setTagCode(title)
                    .setEmptyConfirmable(onlyMultiples)
                    .setSupportMultiChoose(multiple)
                    .setMaxSelectCount(maxUsers)
                    .setSelectType(128)
                    .setSelectScene("SEARCH_SELECT_CONVERSATION")
                    .setEventHandler(itemData -> onInterConnectionChatResult(nativeCallback, itemData))
                    .build();
            launcher.launch(request.getActivity());
        } catch (Exception e) {
            TaurusLogger.error("taurusWeb", "ChooseContactServiceImpl", "chooseInterConnectionChat error");
            nativeCallback.onError("2", "chooseInterConnectionChat error");
        }
        return true;
    }

    /**
     * Only the EVENT_SELECT_FINISH event produces output; other events are ignored. Each selected
     * model that carries a conversation becomes an object with its conversation id and title.
     * Models without a conversation are skipped, so two picks of which only one is a conversation
     * give a one-element array. Returns false for every event.
     */
    private static boolean onInterConnectionChatResult(WebCallback callback, ItemData itemData) {
        if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> resultList = (List<ContactSelectModel>) itemData.data;
            try {
                JSONArray chatListJsonArray = new JSONArray();
                for (ContactSelectModel result : resultList) {
                    if (result.getConversation() != null) {
                        JSONObject item = new JSONObject();
                        item.put("id", result.getConversation().conversationId());
                        String title = result.getConversation().title();
                        // An empty conversation title falls back to the contact object's name; if
                        // there is no contact object, the title stays empty.
                        if (TextUtils.isEmpty(title)) {
                            if (result.getContactSelectObject() != null) {
                                title = result.getContactSelectObject().getName();
                            }
                        }
                        item.put("title", title);
                        chatListJsonArray.add(item);
                    }
                }
                callback.onData(chatListJsonArray);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("3", "chooseInterConnectionChat json parse error");
            }
        }
        return false;
    }

    /**
     * True when the list is non-null and no entry is null or empty; an empty list passes. Used to
     * reject id lists that hold blank entries before a picker is opened.
     */
    private boolean areAllNonEmpty(List<String> list) {
        if (list == null) {
            return false;
        }
        for (String e : list) {
            if (TextUtils.isEmpty(e)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the picker options and turns each id array into a list. It then checks the preset
     * count against the limit and the ids for blanks, and hands everything to launchContactSelect.
     * Every failure is reported through callback.onError with code "2", and the method always
     * returns true.
     */
    private boolean chooseContact(BridgeRequest request, WebCallback callback) {
        try {

            JSONObject params = request.getParams();
            String title = params.getString("title");
            boolean multiple = params.getBooleanValue("multiple");
            String limitTips = params.getString("limitTips");
            // An absent maxUsers reads as 0, which the limit check and the picker take as 1.
            int maxUsers = params.getIntValue("maxUsers");
            // Each id array may be absent; absent arrays become empty lists below, so the size
            // sums and blank checks never see null.
            JSONArray pickedUsersJsonArray = params.getJSONArray("pickedUsers");
            JSONArray requiredUsersJsonArray = params.getJSONArray("requiredUsers");
            JSONArray disabledUsersJsonArray = params.getJSONArray("disabledUsers");
            JSONArray pickedDepartmentsJsonArray = params.getJSONArray("pickedDepartments");
            JSONArray requiredDepartmentsJsonArray = params.getJSONArray("requiredDepartments");
            JSONArray disabledDepartmentsJsonArray = params.getJSONArray("disabledDepartments");

            Boolean responseUserOnly = params.getBoolean("responseUserOnly");
            Integer selectVersion = params.getInteger("selectVersion");

            JSONArray panelTypesJsonArray = params.getJSONArray("panelTypes");
            JSONArray visibilityCodesJsonArray = params.getJSONArray("visibilityCodes");
            // The enableExternalUser parameter is stored as the disableDingdingDomain flag passed
            // to the picker; when absent, it defaults to false.
            Boolean disableDingdingDomain = params.getBoolean("enableExternalUser");
            Boolean organizationToPerson = params.getBoolean("organizationToPerson");

            boolean disableStripLineAddress = params.getBooleanValue("disableStripLineAddress");
            boolean disableCooperationAddress = params.getBooleanValue("disableCooperationAddress");

            // selectUser is false only when responseUserOnly is given and true; it decides the
            // select type in launchContactSelect.
            boolean selectUser = responseUserOnly == null || !responseUserOnly;

            List<String> pickedUsers = null;
            if (pickedUsersJsonArray != null) {
                // fastjson's getString turns a number into its text and a null entry into null; a
                // null is then rejected by the areAllNonEmpty check below.
                pickedUsers = new ArrayList<>(pickedUsersJsonArray.size());
                for (int j = 0; j < pickedUsersJsonArray.size(); j++) {
                    pickedUsers.add(pickedUsersJsonArray.getString(j));
                }
            } else {
                pickedUsers = new ArrayList<>(0);
            }

            List<String> requiredUsers = null;
            if (requiredUsersJsonArray != null) {
                // 此处不能校验requiredUsersJsonArray的条目为String类型(可能是int)
                requiredUsers = new ArrayList<>(requiredUsersJsonArray.size());
                for (int j = 0; j < requiredUsersJsonArray.size(); j++) {
                    requiredUsers.add(requiredUsersJsonArray.get(j).toString());
                }
            } else {
                requiredUsers = new ArrayList<>(0);
            }

            List<String> disabledUsers = null;
            if (disabledUsersJsonArray != null) {
                disabledUsers = new ArrayList<>(disabledUsersJsonArray.size());
                for (int j = 0; j < disabledUsersJsonArray.size(); j++) {
                    disabledUsers.add(disabledUsersJsonArray.getString(j));
                }
            } else {
                disabledUsers = new ArrayList<>(0);
            }

            List<String> pickedDepartments = null;
            if (pickedDepartmentsJsonArray != null) {
                pickedDepartments = new ArrayList<>(pickedDepartmentsJsonArray.size());
                for (int j = 0; j < pickedDepartmentsJsonArray.size(); j++) {
                    pickedDepartments.add(pickedDepartmentsJsonArray.getString(j));
                }
            } else {
                pickedDepartments = new ArrayList<>(0);
            }

            List<String> requiredDepartments = null;
            if (requiredDepartmentsJsonArray != null) {
                requiredDepartments = new ArrayList<>(requiredDepartmentsJsonArray.size());
                for (int j = 0; j < requiredDepartmentsJsonArray.size(); j++) {
                    requiredDepartments.add(requiredDepartmentsJsonArray.get(j).toString());
                }
            } else {
                requiredDepartments = new ArrayList<>(0);
            }

            List<String> disabledDepartments = null;
            if (disabledDepartmentsJsonArray != null) {
                disabledDepartments = new ArrayList<>(disabledDepartmentsJsonArray.size());
                for (int j = 0; j < disabledDepartmentsJsonArray.size(); j++) {
                    disabledDepartments.add(disabledDepartmentsJsonArray.getString(j));
                }
            } else {
                disabledDepartments = new ArrayList<>(0);
            }

            // Without selectVersion the picker runs as version 1, and the panel, visibility,
            // domain and organization options below are not passed at all.
            if (selectVersion == null) {
                selectVersion = 1;
            }

            // Panel types and visibility codes may be absent; they are then passed as empty lists.
            List<String> panelTypeList = new ArrayList<>();
            if (panelTypesJsonArray != null) {
                for (int i = 0; i < panelTypesJsonArray.size(); i++) {
                    panelTypeList.add(panelTypesJsonArray.getString(i));
                }
            }

            List<String> visibilityCodeList = new ArrayList<>();
            if (visibilityCodesJsonArray != null) {
                for (int i = 0; i < visibilityCodesJsonArray.size(); i++) {
                    visibilityCodeList.add(visibilityCodesJsonArray.getString(i));
                }
            }

            if (disableDingdingDomain == null) {
                disableDingdingDomain = false;
            }

            if (organizationToPerson == null) {
                organizationToPerson = false;
            }

            // All presets count against the limit: picked and required, users and departments. For
            // example, maxUsers 3 with two picked users and two required departments gives 3 < 4,
            // so an error carrying the limit is sent and the picker is not opened.
            int limit = maxUsers == 0 ? 1 : maxUsers;
            boolean limited = limit < (pickedDepartments.size() + pickedUsers.size() + requiredDepartments.size() + requiredUsers.size());
            if (limited) {
                callback.onError("2", request.getActivity().getString(ResourceIds11.StringIds.contact_select_all_exced_limit, limit));
                return true;
            }

            // Disabled ids are checked here too, even though they do not count toward the limit.
            // Any null or empty id in any of the six lists sends the error below instead of
            // launching.
            if (areAllNonEmpty(pickedUsers) && areAllNonEmpty(pickedDepartments) && areAllNonEmpty(requiredUsers) && areAllNonEmpty(requiredDepartments) && areAllNonEmpty(disabledUsers) && areAllNonEmpty(disabledDepartments)) {
                int maxSelectCount = maxUsers;
                // A maxUsers of 0 passed the limit check with at most one preset; the picker then
                // gets a cap of 1 rather than 0.
                if (maxUsers == 0) {
                    maxSelectCount = 1;
                }
                launchContactSelect(request.getActivity(), maxSelectCount, title, limitTips, requiredUsers, pickedUsers, disabledUsers, requiredDepartments, pickedDepartments, disabledDepartments, multiple, selectUser, selectVersion, panelTypeList, visibilityCodeList, disableDingdingDomain, organizationToPerson, disableStripLineAddress, disableCooperationAddress, callback);
            } else {
                callback.onError("2", "pick/require/disable ids contains null");
            }
            return true;
        } catch (Exception e) {
            TaurusLogger.error("taurusWeb", "ChooseContactServiceImpl", "chooseContact : " + e.getMessage());
            callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
        }
        return true;
    }

    /**
     * Opens the phone-contacts page and returns the string the page sets as the "result" extra.
     * The listener is registered before navigating, so the page's result cannot arrive first. If
     * building or navigating throws, the listener is removed again and onFail("2") is sent.
     */
    private boolean chooseMobileContacts(BridgeRequest request, WebCallback callback) {
        final OnH5ActivityResult listener = new OnH5ActivityResult() {
            @Override
            public void onGetResult(int requestCode, int resultCode, Intent data) {
                // Removing the listener first means it handles one result only.
                H5ActivityResultManager.getInstance().remove(this);
                onContactSelectResult(callback, requestCode, resultCode, data);
            }
        };
        resultListener = listener;
        H5ActivityResultManager.getInstance().put(resultListener);
        try {
            JSONObject params = request.getParams();
            boolean multiple = params.getBooleanValue("multiple");
            int maxUsers = params.getIntValue("maxUsers");
            String limitTips = params.getString("limitTips");
            String title = params.getString("title");
            Router.getInstance().build("/contact/js_contact_select.html")
                    .withBoolean("multiple", multiple)
                    .withInt("maxUsers", maxUsers)
                    .withString("limitTips", limitTips)
                    .withString("title", title)
                    .navigation();
        } catch (Exception e) {
            TaurusLogger.error("taurusWeb", "ChooseContactServiceImpl", "chooseMobileContact : " + e.getMessage());
            H5ActivityResultManager.getInstance().remove(listener);
            callback.onFail("2");
        }
        return true;
    }

    /**
     * Forwards the "result" string extra, or null when no data came back; the request and result
     * codes are not checked.
     */
    private void onContactSelectResult(WebCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onData(data != null ? data.getStringExtra("result") : null);
        }
    }

    /**
     * Opens the department picker. multiple defaults to true. In single mode the cap is always 1;
     * in multiple mode an absent maxDepartments becomes 99. Disabled and required ids are read
     * with toString, so numeric ids are accepted.
     */
    private boolean chooseDepartments(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        String title = params.getString("title");
        String corpId = params.getString("corpId");
        Boolean multiple = params.getBoolean("multiple");
        if (multiple == null) {
            multiple = true;
        }
        String limitTips = params.getString("limitTips");
        Integer maxDepartments = params.getInteger("maxDepartments");
        if (!multiple) {
            maxDepartments = 1;
        } else if (maxDepartments == null) {
            maxDepartments = 99;
        }
        String permissionType = params.getString("permissionType");
        int appId = params.getIntValue("appId");
        JSONArray pickedDepartmentsJsonArray = params.getJSONArray("pickedDepartments");
        JSONArray disabledDepartmentsJsonArray = params.getJSONArray("disabledDepartments");
        JSONArray requiredDepartmentsJsonArray = params.getJSONArray("requiredDepartments");

        List<String> pickedDepartments = new ArrayList<>();
        List<String> disabledDepartments = new ArrayList<>();
        List<String> requiredDepartments = new ArrayList<>();

        if (pickedDepartmentsJsonArray != null) {
            for (int i = 0; i < pickedDepartmentsJsonArray.size(); i++) {
                pickedDepartments.add(pickedDepartmentsJsonArray.getString(i));
            }
        }
        if (disabledDepartmentsJsonArray != null) {
            for (int i = 0; i < disabledDepartmentsJsonArray.size(); i++) {
                disabledDepartments.add(disabledDepartmentsJsonArray.get(i).toString());
            }
        }
        if (requiredDepartmentsJsonArray != null) {
            for (int i = 0; i < requiredDepartmentsJsonArray.size(); i++) {
                requiredDepartments.add(requiredDepartmentsJsonArray.get(i).toString());
            }
        }

        // Only picked and required departments count. For example, multiple false with one picked
        // and one required department gives 1 < 2, so the limit error is sent.
        boolean limited = maxDepartments < (pickedDepartments.size() + requiredDepartments.size());
        if (limited) {
            callback.onError("2", request.getActivity().getString(ResourceIds11.StringIds.contact_select_all_exced_limit, maxDepartments));
            return true;
        }

        if (areAllNonEmpty(pickedDepartments) && areAllNonEmpty(requiredDepartments) && areAllNonEmpty(disabledDepartments)) {
            ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder()
                    .setSelectType(1)
                    .setSupportMultiChoose(multiple)
                    .setDisableOrgList(disabledDepartments)
                    .setRequiredOrgList(requiredDepartments)
                    .setSelectedOrgList(pickedDepartments)
                    .setSelectScene("JSAPI")
                    .setMaxSelectCount(maxDepartments);
            // Title and limit tips are set only when non-empty; otherwise the picker's own
            // defaults stay.
            if (!TextUtils.isEmpty(title)) {
                builder.setTagCode(title);
            }
            if (!TextUtils.isEmpty(limitTips)) {
                builder.setSelectCountLimitTips(limitTips);
            }
            // The required ids are captured so the result handler can count and fetch them.
            builder.setEventHandler(itemData -> onDepartmentSelectResult(callback, requiredDepartments, itemData));
            builder.build().launch(request.getActivity());
        } else {
            callback.onError("2", "pick/require/disable ids contains null");
        }
        return true;
    }

    /**
     * On EVENT_SELECT_FINISH, builds the department result. The picked organizations become name
     * and id objects, then the required departments are fetched by code and appended. Other events
     * are ignored, and the method returns false in every case.
     */
    private boolean onDepartmentSelectResult(WebCallback callback, List requiredDepartments, ItemData itemData) {
        if (!TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            return false;
        }
        try {
            List<ContactSelectModel> resultSet = (List<ContactSelectModel>) itemData.data;
            // A null data list is answered with onFail("3").
            if (resultSet == null) {
                callback.onFail("3");
                return false;
            }
            JSONObject resultJson = new JSONObject();
            // The count adds every returned model, not only those with an organization, to the
            // number of required ids; three returned models and two required ids give 5.
            resultJson.put("departmentsCount", (resultSet.size() + requiredDepartments.size()));
            List<Organization> organizations = extractOrganizations(resultSet);
            JSONArray organizationsJsonArray = new JSONArray();
            fillOrganizationJson(organizations, organizationsJsonArray);
            // An empty staff list means only the organization lookup runs. With no required ids
            // the Observable is empty and completes at once, so finishDepartments sends just the
            // picked departments.
            buildSelectedObservable(Collections.emptyList(), requiredDepartments)
                    .subscribe((Consumer<JSONObject>) (jsonObject) -> {
                                collectDepartments(organizationsJsonArray, jsonObject);
                            },
                            (Consumer<Throwable>) (throwable) -> {
                                onDepartmentsError(resultJson, organizationsJsonArray, callback, throwable);
                            },
                            () -> {
                                finishDepartments(resultJson, organizationsJsonArray, callback);
                            });
        } catch (Exception e) {
            TaurusLogger.error("taurusWeb", "ChooseContactServiceImpl", "chooseDepartments : " + e.getMessage());
            callback.onFail("3");
        }
        return false;
    }

    /**
     * Appends the fetched departments to the array that already holds the picked ones.
     */
    private static void collectDepartments(JSONArray organizationsJsonArray, JSONObject m) throws Exception {
        if (m.getJSONArray("departments") != null) {
            organizationsJsonArray.addAll(m.getJSONArray("departments"));
        }
    }

    /**
     * A failed lookup is still answered with onSuccess, carrying whatever departments were
     * gathered before the error.
     */
    private static void onDepartmentsError(JSONObject resultJson, JSONArray organizationsJsonArray, WebCallback callback, Throwable throwable) throws Exception {
        resultJson.put("departments", organizationsJsonArray);
        callback.onSuccess(resultJson);
    }

    /**
     * Runs on completion; departments holds the picked entries followed by any fetched required
     * ones.
     */
    private static void finishDepartments(JSONObject resultJson, JSONArray organizationsJsonArray, WebCallback callback) throws Exception {
        resultJson.put("departments", organizationsJsonArray);
        callback.onSuccess(resultJson);
    }

    /**
     * Builds and launches the user and department picker with the given presets. The event handler
     * keeps the required lists so the result can include them. The version 2 options are set only
     * when selectVersion is 2.
     */
    private void launchContactSelect(Context context,
                                     int maxSelectCount,
                                     String title,
                                     String selectCountLimitTips,
                                     List<String> requiredStaffList,
                                     List<String> selectedStaffList,
                                     List<String> disabledStaffList,
                                     List<String> requiredOrgList,
                                     List<String> selectedOrgList,
                                     List<String> disableOrgList,
                                     boolean multiSelect,
                                     boolean selectUser,
                                     int selectVersion,
                                     List<String> panelTypeList,
                                     List<String> visibilityCodeList,
                                     boolean disableDingdingDomain,
                                     boolean organizationToPerson,
                                     boolean disableStripLineAddress,
                                     boolean disableCooperationAddress,
                                     WebCallback callback) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        // selectUser false, meaning responseUserOnly was true, gives select type 2; otherwise the
        // type is 3.
        int selectType = !selectUser ? 2 : 3;
        builder.setMaxSelectCount(maxSelectCount).setSelectCountLimitTips(selectCountLimitTips).setSelectType(selectType).setRequiredStaffList(requiredStaffList).setSelectedStaffList(selectedStaffList).setDisableStaffList(disabledStaffList).setRequiredOrgList(requiredOrgList).setSelectedOrgList(selectedOrgList).setDisableOrgList(disableOrgList).setSupportMultiChoose(multiSelect).setSelectScene("JSAPI").setTagCode(title).setSelectVersion(selectVersion).setDisableStripLineAddress(disableStripLineAddress).setDisableCooperationAddress(disableCooperationAddress).setEventHandler(itemData -> onUserSelectResult(requiredStaffList, requiredOrgList, callback, itemData));
        if (selectVersion == 2) {
            builder.setPanelTypeList(panelTypeList).setPropertyVisibilityList(visibilityCodeList).setDisableDingdingDomain(disableDingdingDomain).setOrganizationToPerson(organizationToPerson);
        }
        ContactSelectLauncher launcher = builder.build();
        launcher.launch(context);
    }

    /**
     * Acts only on EVENT_SELECT_FINISH with a non-null list. It turns the picked contacts and
     * organizations into JSON, then fetches the required staff and departments and appends them
     * before answering with onSuccess. Other events or a null list send nothing. Returns false in
     * every case.
     */
    private boolean onUserSelectResult(List requiredStaffList, List requiredOrgList, WebCallback callback, ItemData itemData) {
        if (TextUtils.equals(itemData.tag, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> resultList = (List<ContactSelectModel>) itemData.data;
            if (resultList != null) {
                List<ContactSelectModel.ContactSelectObject> classUsers = extractContactObjects(resultList);
                JSONObject resultJson = new JSONObject();
                JSONArray usersJsonArray = new JSONArray();
                fillContactJson(classUsers, usersJsonArray);
                List<Organization> organizations = extractOrganizations(resultList);
                // The count sums picked users, required staff, picked organizations and required
                // departments. Two users and one organization picked, plus one required user, give
                // 4.
                resultJson.put("selectedCount", (classUsers.size() + requiredStaffList.size() + organizations.size() + requiredOrgList.size()));
                JSONArray organizationsJsonArray = new JSONArray();
                fillOrganizationJson(organizations, organizationsJsonArray);
                buildSelectedObservable(requiredStaffList, requiredOrgList)
                        .subscribe((Consumer<JSONObject>) (m) -> {
                                    collectUsersAndDepartments(usersJsonArray, organizationsJsonArray, m);
                                },
                                (Consumer<Throwable>) (throwable) -> {
                                    onUsersError(resultJson, usersJsonArray, organizationsJsonArray, callback, throwable);
                                },
                                () -> {
                                    finishUsers(resultJson, usersJsonArray, organizationsJsonArray, callback);
                                });
            }
        }
        return false;
    }

    /**
     * Called once per emitted object; either key may be missing when only one kind of lookup ran.
     */
    private static void collectUsersAndDepartments(JSONArray usersJsonArray, JSONArray organizationsJsonArray, JSONObject m) throws Exception {
        if (m.getJSONArray("users") != null) {
            usersJsonArray.addAll(m.getJSONArray("users"));
        }
        if (m.getJSONArray("departments") != null) {
            organizationsJsonArray.addAll(m.getJSONArray("departments"));
        }
    }

    /**
     * As with departments, a lookup error is answered with onSuccess holding what was gathered so
     * far.
     */
    private static void onUsersError(JSONObject resultJson, JSONArray usersJsonArray, JSONArray organizationsJsonArray, WebCallback callback, Throwable throwable) throws Exception {
        resultJson.put("users", usersJsonArray);
        resultJson.put("departments", organizationsJsonArray);
        callback.onSuccess(resultJson);
    }

    private static void finishUsers(JSONObject resultJson, JSONArray usersJsonArray, JSONArray organizationsJsonArray, WebCallback callback) throws Exception {
        resultJson.put("users", usersJsonArray);
        resultJson.put("departments", organizationsJsonArray);
        callback.onSuccess(resultJson);
    }

    /**
     * Writes each organization as a name and id pair, with its code used as the id.
     */
    private void fillOrganizationJson(List<Organization> organizations, JSONArray organizationsJsonArray) {
        for (Organization o : organizations) {
            JSONObject oj = new JSONObject();
            oj.put("name", o.getName());
            oj.put("id", o.getCode());
            organizationsJsonArray.add(oj);
        }
    }

    /**
     * Writes each contact with name, avatar, userid and external. A null avatar becomes "" and the
     * user id is always turned into a string.
     */
    private void fillContactJson(List<ContactSelectModel.ContactSelectObject> classUsers, JSONArray usersJsonArray) {
        for (int i = 0; i < classUsers.size(); i++) {
            JSONObject oj = new JSONObject();
            oj.put("name", classUsers.get(i).getName());
            oj.put("avatar", classUsers.get(i).getAvatar() != null ? classUsers.get(i).getAvatar() : "");
            oj.put("userid", classUsers.get(i).getUserId() + "");
            oj.put("external", classUsers.get(i).isOutDomainUser());
            usersJsonArray.add(oj);
        }
    }

    /**
     * Keeps only models that carry a contact object; organization results are dropped here and
     * collected by extractOrganizations.
     */
    private List<ContactSelectModel.ContactSelectObject> extractContactObjects(List<ContactSelectModel> resultList) {
        List<ContactSelectModel.ContactSelectObject> classUsers = new ArrayList<>(resultList.size());
        for (ContactSelectModel contactSelectModel : resultList) {
            if (contactSelectModel.getContactSelectObject() != null) {
                classUsers.add(contactSelectModel.getContactSelectObject());
            }
        }
        return classUsers;
    }

    private List<Organization> extractOrganizations(List<ContactSelectModel> countSet) {
        List<Organization> orgs = new ArrayList<>(countSet.size());
        for (ContactSelectModel contactSelectModel : countSet) {
            if (contactSelectModel.getOrganization() != null) {
                orgs.add(contactSelectModel.getOrganization());
            }
        }
        return orgs;
    }

    /**
     * Returns a stream of JSON objects for the required ids. It is empty when both lists are
     * empty. When only one list has ids, that one source is mapped to a single-key object. When
     * both do, the two are zipped, emitting one object with users and departments once each lookup
     * has produced its list. An error from either lookup ends the stream with onError.
     */
    private Observable<JSONObject> buildSelectedObservable(List<String> staffIds, List<String> orgIds) {
        Observable<List<Organization>> orgObs = null;
        Observable<List<Staff>> staffObs = null;
        if (!CollectionUtils5.isEmpty(staffIds)) {
            staffObs = ContactSelectUtils.fetchStaffs(staffIds);
        }
        if (!CollectionUtils5.isEmpty(orgIds)) {
            orgObs = fetchOrganizations(orgIds);
        }
        if (staffObs == null && orgObs == null) {
            return Observable.empty();
        } else if (staffObs == null) {
            return orgObs.flatMap(organizations -> toDepartmentsJson(organizations));
        } else if (orgObs == null) {
            return staffObs.flatMap(staffs -> toUsersJson(staffs));
        } else {
            return Observable.zip(staffObs, orgObs, (staffs, orgs) -> {
                return buildResultJson((List) staffs, (List) orgs);
            });
        }
    }

    /**
     * Wraps the fetched organizations in an object with only a departments key.
     */
    private ObservableSource toDepartmentsJson(List orgs) throws Exception {
        JSONObject resultJson = new JSONObject();
        JSONArray organizationsJsonArray = new JSONArray(orgs.size());
        fillOrganizationJson(orgs, organizationsJsonArray);
        resultJson.put("departments", organizationsJsonArray);
        return Observable.just(resultJson);
    }

    /**
     * Wraps each fetched Staff in a ContactSelectModel to reuse the contact JSON format; the
     * result has only a users key.
     */
    private ObservableSource toUsersJson(List staffs) throws Exception {
        JSONObject resultJson = new JSONObject();
        JSONArray usersJsonArray = new JSONArray(staffs.size());
        List<ContactSelectModel.ContactSelectObject> classUsers = new ArrayList<>();
        for (Staff s : (List<Staff>) staffs) {
            ContactSelectModel contactSelectModel = new ContactSelectModel(s);
            classUsers.add(contactSelectModel.getContactSelectObject());
        }
        fillContactJson(classUsers, usersJsonArray);
        resultJson.put("users", usersJsonArray);
        return Observable.just(resultJson);
    }

    /**
     * Combines both fetched lists into one object with users and departments keys, in the same
     * formats as above.
     */
    private JSONObject buildResultJson(List staffs, List orgs) throws Exception {
        JSONObject resultJson = new JSONObject();
        JSONArray usersJsonArray = new JSONArray(staffs.size());
        JSONArray organizationsJsonArray = new JSONArray(orgs.size());
        List<ContactSelectModel.ContactSelectObject> classUsers = new ArrayList<>();
        for (Staff s : (List<Staff>) staffs) {
            ContactSelectModel contactSelectModel = new ContactSelectModel(s);
            classUsers.add(contactSelectModel.getContactSelectObject());
        }
        fillContactJson(classUsers, usersJsonArray);
        fillOrganizationJson(orgs, organizationsJsonArray);
        resultJson.put("users", usersJsonArray);
        resultJson.put("departments", organizationsJsonArray);
        return resultJson;
    }

    /**
     * The lookup starts only when the Observable is subscribed, and runs again for each
     * subscription.
     */
    private Observable<List<Organization>> fetchOrganizations(final List<String> orgIdList) {
        return Observable.create((ObservableOnSubscribe<List<Organization>>) (emitter) -> loadOrganizations(orgIdList, emitter));
    }

    /**
     * Asks the organization repository for the given codes within the session's realm. A
     * successful reply emits the list once and completes. An error becomes a Throwable whose
     * message is the error code and message joined by a comma. tryOnError is used so that an error
     * arriving after the stream has ended is not rethrown.
     */
    private void loadOrganizations(List orgIdList, final ObservableEmitter emitter) throws Exception {
        OrganizationRepository organizationRepository = TaurusSdk.getService(OrganizationRepository.class);
        organizationRepository.listOrganizationsByCodes(SessionManager.getInstance().getRealmId(), orgIdList, new SignCallback() {
            @Override
            public void onError(Object o) {
                onApiError((ApiError) o);
            }

            @Override
            public void onSuccess(Object o) {
                onOrganizationsLoaded((List) o);
            }

            public void onApiError(ApiError apiError) {
                emitter.tryOnError(new Throwable(apiError.getErrorCode() + "," + apiError.getErrorMsg()));
            }

            public void onOrganizationsLoaded(List<Organization> organizations) {
                emitter.onNext(organizations);
                emitter.onComplete();
            }
        });
    }

}
