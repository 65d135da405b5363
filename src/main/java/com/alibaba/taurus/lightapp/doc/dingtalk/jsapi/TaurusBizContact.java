/*
 * Serves two JS contact APIs, biz.contact.complexPicker and biz.contact.departmentsPicker, which
 * arrive either as async plugin actions or through process on the bridge; both paths feed the same
 * private handlers with a TinyJsCallback wrapper. Each handler turns the JSON arguments into
 * string lists of picked, disabled and required users or departments, checks them against the
 * selection limit, and opens the contact-select screen through ContactSelectLauncher.Builder. When
 * the user finishes, the chosen items become JSON objects. Required departments are fetched again
 * through an RxJava Observable built on OrganizationRepository, and department codes can be
 * swapped for organization ids through DocIdConverter. The class keeps no fields of its own, so
 * each call carries its lists and callback in captured locals.
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.biz.Contact;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;
import com.alibaba.taurus.lightapp.doc.been.OrganizationBean;
import com.alibaba.taurus.lightapp.doc_interface.bean.JsonWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableZip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ApiError;
import taurus.BridgeRequest;
import taurus.CollectionUtils5;
import taurus.ContactSelectUtils;
import taurus.DocIdConverter;
import taurus.FileService;
import taurus.ItemData;
import taurus.JsApiError;
import taurus.JsApiHandler2;
import taurus.JsCallbackWrapper;
import taurus.OrganizationRepository;
import taurus.SelectFinishHandler;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsCallback;
import taurus.TinyJsResponder;
import taurus.WebCallback;

public class TaurusBizContact extends Contact implements JsApiHandler2 {


    /**
     * Plugin entry for the complex picker. A null request or missing args answers at once with an
     * ERROR status built by the inherited buildErrorResult with code 2. Otherwise the args go to
     * pickContacts, whose result reaches the page later through the TinyJsResponder, so this
     * method returns only furtherResponse.
     */
    @Override
    @PluginAction(async = true)
    public ActionResponse complexPicker(ActionRequest actionRequest) {
        if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        // Parsing the string form of args gives a fresh fastjson JSONObject, which is the type the
        // shared handlers read.
        JSONObject args = JSON.parseObject(actionRequest.args.toString());
        pickContacts(args, new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }

    /**
     * Plugin entry for the departments picker, with the same null check and deferred answer as
     * complexPicker; the flag inside args then picks the handler.
     */
    @Override
    @PluginAction(async = true)
    public ActionResponse departmentsPicker(ActionRequest actionRequest) {
        if (actionRequest == null || actionRequest.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }

        JSONObject args = JSON.parseObject(actionRequest.args.toString());

        dispatchDepartmentsPicker(args, new TinyJsResponder(this, actionRequest));
        return ActionResponse.furtherResponse();
    }


    /**
     * Writes one object per organization: its name, its code under id and its employee count under
     * number. Later steps such as resolveDepartmentIds rely on id holding the code, because they
     * look that value up to put an organization id in its place.
     */
    private void appendDepartments(List<Organization> organizations, JSONArray jsonArr) {
        JSONObject jsonObj;
        for (Organization organization : organizations) {
            jsonObj = new JSONObject();
            jsonObj.put("name", organization.getName());
            jsonObj.put("id", organization.getCode());
            jsonObj.put("number", organization.getEmployeeCount());
            jsonArr.add(jsonObj);
        }
    }

    /**
     * uid is the account id turned into a string, and avatar goes through
     * FileService.normalizeUrl. Any exception stops the loop and is only logged, so the array
     * keeps the entries added before the failure and callers still build a result.
     */
    private void appendUsers(List<Staff> staffs, JSONArray jsonArr) {
        JSONObject jsonObj;
        try {
            for (int i = 0; i < staffs.size(); i++) {
                jsonObj = new JSONObject();
                jsonObj.put("name", staffs.get(i).getName());
                jsonObj.put("avatar", TaurusSdk.getService(taurus.FileService.class)
                        .normalizeUrl(staffs.get(i).getAvatar()));
                jsonObj.put("uid", "" + staffs.get(i).getAccountId());
                jsonArr.add(jsonObj);
            }
        } catch (Exception e) {
            TaurusLogger.error("TaurusInternalContact", TAG, e.getMessage());
        }
    }

    /**
     * Keeps only models that carry an organization. The returned list can therefore be shorter
     * than results, while callers count departments from the size of results.
     */
    private List<Organization> extractOrganizations(List<ContactSelectModel> results) {
        List<Organization> organizations = new ArrayList<Organization>(results.size());
        for (ContactSelectModel model : results) {
            if (model.getOrganization() != null) {
                organizations.add(model.getOrganization());
            }
        }

        return organizations;
    }

    /**
     * Chooses one of four stream shapes by which id lists are non-empty. Both empty gives an
     * Observable that completes with no item. Only departments gives one object with a departments
     * array, only users gives one with a users array, and both are zipped into one object with
     * both arrays. The department pickers pass an empty user list, so they always get either the
     * empty case or the departments case.
     */
    private Observable<JSONObject> loadPickedContacts(List<String> users, List<String> depts) {
        Observable<List<Staff>> usersObservable = null;
        Observable<List<Organization>> departmentsObservable = null;
        if (!CollectionUtils5.isEmpty(users)) {
            usersObservable = ContactSelectUtils.fetchStaffs(users);
        }

        if (!CollectionUtils5.isEmpty(depts)) {
            departmentsObservable = loadOrganizations(depts);
        }

        // Observable.empty sends subscribers straight to onComplete, which lets the department
        // pickers finish with only the departments the user picked.
        if (usersObservable == null && departmentsObservable == null) {
            return Observable.empty();
        }

        if (usersObservable == null) {
            // flatMap wraps the single built object. This is the branch the department pickers
            // reach when they have required ids.
            return departmentsObservable.flatMap((Function<List<Organization>, ObservableSource<JSONObject>>) organizations ->
                    buildDepartmentsResult(organizations));
        }

        if (departmentsObservable == null) {
            return usersObservable.flatMap((Function<List<Staff>, ObservableSource<JSONObject>>) staffs -> buildUsersResult(staffs));
        }

        // zip pairs the first list from each source, so the answer waits for the slower fetch, and
        // an error from either source ends the stream.
        return Observable.zip(usersObservable, departmentsObservable,
                (List<Staff> staffs, List<Organization> organizations) -> buildSelectionResult(staffs, organizations));
    }

    private ObservableSource<JSONObject> buildDepartmentsResult(List<Organization> organizations) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray jsonArr = new JSONArray(organizations.size());
        appendDepartments(organizations, jsonArr);
        result.put("departments", jsonArr);
        return Observable.just(result);
    }

    /**
     * 返回:用户列表
     */
    private ObservableSource<JSONObject> buildUsersResult(List<Staff> staffs) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray jsonArr = new JSONArray(staffs.size());
        appendUsers(staffs, jsonArr);
        result.put("users", jsonArr);
        return Observable.just(result);
    }

    /**
     * 返回:人员+部门
     */
    private JSONObject buildSelectionResult(List<Staff> staffs, List<Organization> organizations) throws Exception {
        // Unlike the two single-list builders, this returns the plain object, because a zip
        // combiner yields a value rather than an ObservableSource.
        JSONObject result = new JSONObject();
        JSONArray userArr = new JSONArray(staffs.size());
        JSONArray departmentArr = new JSONArray(organizations.size());
        appendUsers(staffs, userArr);
        appendDepartments(organizations, departmentArr);
        result.put("users", userArr);
        result.put("departments", departmentArr);
        return result;
    }

    private Observable<List<Organization>> loadOrganizations(final List<String> organizationIds) {
        // The repository call is deferred until subscription, so each subscriber triggers its own
        // fetchOrganizations, and the emitter is completed from the repository callback.
        return Observable.create((ObservableOnSubscribe<List<Organization>>) emitter -> TaurusBizContact.this.fetchOrganizations(organizationIds, emitter));
    }


    /**
     * Queries OrganizationRepository with the session's realm id. On success it emits the list
     * once and then completes; the department pickers need that completion because their final
     * step runs in onComplete. On failure it calls tryOnError with a message of the form
     * code,message, so code 500 with message timeout gives "500,timeout". tryOnError does not
     * throw when the subscriber has already been disposed.
     */
    private void fetchOrganizations(List organizationIds, final ObservableEmitter emitter) throws Exception {
        TaurusSdk.getService(OrganizationRepository.class).getOrganizations(SessionManager.getInstance().getRealmId(),
                organizationIds, new SignCallback() {
            @Override
            public void onError(Object error) {
                handleError((ApiError) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((List<Organization>) result);
            }

            public void handleError(ApiError error) {
                emitter.tryOnError(new Throwable(error.getErrorCode() + "," + error.getErrorMsg()));
            }

            public void handleResult(List<Organization> organizationList) {
                emitter.onNext(organizationList);
                emitter.onComplete();
            }
        });
    }

    /**
     * Lists exactly the two names that process handles. A name added here also needs a case in
     * process, or it is refused.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("biz.contact.complexPicker");
        list.add("biz.contact.departmentsPicker");
        return list;
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {

        if (TextUtils.isEmpty(actionName)) {
            return false;
        }

        switch (actionName) {
            case "biz.contact.complexPicker":
                pickContacts(request.getParams(), new JsCallbackWrapper(callback));
                return true;
            case "biz.contact.departmentsPicker":
                dispatchDepartmentsPicker(request.getParams(), new JsCallbackWrapper(callback));
                return true;
            default:
                return false;

        }
    }

    /**
     * Only an explicit true for isDepartmentsPickerByOrgId takes the path that validates ids and
     * answers with organization ids. A missing or false flag uses pickDepartments, which passes
     * ids as given and answers with codes. Null args answer with error code 3.
     */
    private void dispatchDepartmentsPicker(JSONObject args, final TinyJsCallback callback) {
        if (args == null) {
            callback.onResult(new JsApiError("3", "param is null"));
            return;
        }

        Boolean byOrgIdObj = args.getBoolean("isDepartmentsPickerByOrgId");
        if (byOrgIdObj != null && byOrgIdObj) {
            pickDepartmentsByOrgId(args, callback);
        } else {
            pickDepartments(args, callback);
        }

    }

    /**
     * Copies args by round-tripping them through a string, then reads the options. multiple
     * defaults to true when it is absent.
     */
    private void pickDepartmentsByOrgId(JSONObject args, final TinyJsCallback callback) {
        JSONObject param = JSON.parseObject(args.toString());
        String title = param.getString("title");
        String corpId = param.getString("corpId");
        Boolean multiple = param.getBoolean("multiple");

        multiple = multiple == null ? true : multiple;
        String limitTips = param.getString("limitTips");
        Integer maxDepartments = param.getInteger("maxDepartments");

        // Single choice forces the limit to 1, and multiple choice uses maxDepartments, or 99 when
        // it is absent. For example, multiple false with one picked and one required department
        // gives 1 < 2, so the call fails with code 3 before any screen opens.
        if (!multiple) {
            maxDepartments = 1;
        } else {
            maxDepartments = (maxDepartments == null) ? 99 : maxDepartments;
        }

        String permissionType = param.getString("permissionType");
        int appId = param.getIntValue("appId");

        // 已选部门列表
        JSONArray pickedDepartments = param.getJSONArray("pickedDepartments");
        // 禁选部门列表
        JSONArray disabledDepartments = param.getJSONArray("disabledDepartments");
        // 不可取消选择的部门列表
        JSONArray requiredDepartments = param.getJSONArray("requiredDepartments");


        // Entries are converted to strings, so numeric ids in the page's arrays become their
        // decimal text.
        ArrayList<String> pickedDeptList = new ArrayList<String>();
        ArrayList<String> disabledDeptList = new ArrayList<String>();
        ArrayList<String> requiredDeptList = new ArrayList<String>();

        if (pickedDepartments != null) {
            for (int i = 0; i < pickedDepartments.size(); i++) {
                pickedDeptList.add(pickedDepartments.getString(i));
            }
        }

        if (disabledDepartments != null) {
            for (int i = 0; i < disabledDepartments.size(); i++) {
                disabledDeptList.add(disabledDepartments.get(i).toString());
            }

        }

        if (requiredDepartments != null) {
            for (int i = 0; i < requiredDepartments.size(); i++) {
                requiredDeptList.add(requiredDepartments.get(i).toString());
            }

        }

        // Only picked plus required departments count against the limit; disabled entries do not
        // count.
        if (maxDepartments < (pickedDeptList.size() + requiredDeptList.size())) {
            callback.onResult(new JsApiError("3", "超出最大选择个数"));
            return;
        }

        // These final copies let the lambdas below capture the values. The panel type list holds
        // the codes "1" and "9", which are passed to the launcher as given.
        final Boolean fMultiple = multiple;
        final Integer fMaxCount = maxDepartments;
        final List<String> fFriends = new ArrayList<String>();
        fFriends.add("1");
        fFriends.add("9");

        // Each of the three lists must hold at most 99 entries before validateDepartments is
        // called; otherwise the page gets error code 2.
        if (pickedDeptList.size() < 100 && disabledDeptList.size() < 100
                && requiredDeptList.size() < 100) {
            // The picker opens only from validateDepartments' callback, with its three lists used
            // in place of the raw ones. The raw required list is also passed along, because the
            // finish handler fetches those departments itself.
            DocIdConverter.Companion.validateDepartments(pickedDeptList, disabledDeptList, requiredDeptList,
                    (pickedIds, disabledIds, requiredIds) -> launchDepartmentPicker(fMultiple, fFriends, fMaxCount,
                            title, limitTips, callback, requiredDeptList, pickedIds, disabledIds, requiredIds));
        } else {
            callback.onResult(new JsApiError("2", "Departments must less than 100"));
        }
    }

    private void launchDepartmentPicker(final Boolean fMultiple,
                                        final List<String> fFriends,
                                        final Integer fMaxCount,
                                        final String fTitle,
                                        final String fLimitTips,
                                        final TinyJsCallback fCallback,
                                        final ArrayList<String> fRequiredDeptList,
                                        final ArrayList<String> pickedIds,
                                        final ArrayList<String> disabledIds,
                                        final ArrayList<String> requiredIds) {


        // Configures a department-only picker (select type 1, version 2, scene JSAPI) with the
        // lists from validation and the limit computed earlier. Title and limit tip are set only
        // when they are non-empty and are left unset otherwise.
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        builder.setSelectType(1);

        builder.setSupportMultiChoose(fMultiple).setDisableOrgList(disabledIds).setSelectVersion(2).setPanelTypeList(fFriends)
                .setRequiredOrgList(requiredIds).setSelectedOrgList(pickedIds).setSelectScene("JSAPI")
                .setMaxSelectCount(fMaxCount);
        // The launcher crosses two setters: setTagCode gives the page title, setSelectPageTitle the label code.
        if (!TextUtils.isEmpty(fTitle)) {
            builder.setTagCode(fTitle);
        }
        if (!TextUtils.isEmpty(fLimitTips)) {
            builder.setSelectCountLimitTips(fLimitTips);
        }
        // The event handler captures the callback and the raw required list, and it is what
        // finally answers the page.
        builder.setEventHandler((IEventHandler) data ->
                TaurusBizContact.this.onDepartmentsSelected(fCallback, fRequiredDeptList, data));
        // The picker is launched with the application context from TaurusManager.
        builder.build().launch(TaurusManager.getApplication());

    }

    /**
     * @param fRequiredDeptList 必选部门，会合并到所选部门中
     */
    private boolean onDepartmentsSelected(TinyJsCallback fCallback, ArrayList<String> fRequiredDeptList, ItemData data) {
        // Only the EVENT_SELECT_FINISH tag is acted on; other events return false untouched. A
        // null selection answers with code 3.
        if (TextUtils.equals(data.tag, "EVENT_SELECT_FINISH")) {

            try {

                List<ContactSelectModel> models = (List<ContactSelectModel>) data.data;

                if (models == null) {
                    fCallback.onResult(new JsApiError("3", "data is null"));
                    return false;
                }

                // departmentsCount adds the required list to the chosen models. For example, three
                // chosen models and two required ids give 5, even if some models carry no
                // organization.
                final JSONObject totalResult = new JSONObject();
                //选择过后总的部门数
                totalResult.put("departmentsCount", models.size() + fRequiredDeptList.size());

                final List<Organization> organizations = extractOrganizations(models);

                final JSONArray depArr = new JSONArray();
                appendDepartments(organizations, depArr);

                // Required departments are fetched through loadPickedContacts with no users, and
                // any returned departments are appended after the picked ones. If the required
                // list is empty, the stream completes at once and resolveDepartmentIds runs on the
                // picked departments alone. If the fetch fails, onDepartmentsFailed still answers
                // with the picked departments, keeping their codes as ids.
                TaurusBizContact.this.loadPickedContacts(Collections.<String>emptyList(), fRequiredDeptList).subscribe(
                        (Consumer<JSONObject>) result -> {
                            TaurusBizContact.mergeDepartments(depArr, result);
                        },
                        (Consumer<Throwable>) e -> TaurusBizContact.onDepartmentsFailed(totalResult, depArr, fCallback, e),
                        () -> TaurusBizContact.this.resolveDepartmentIds(depArr, totalResult, fCallback));

            } catch (Exception e) {
                // Any exception while building the result, such as a failed cast of data.data,
                // answers with code 3 and the exception message.
                TaurusLogger.error("TaurusInternalContact", TAG, "chooseDepartments : " + e.getMessage());
                fCallback.onResult(new JsApiError("3", e.getMessage()));
            }

        }
        // Returns false in every case, whether or not the event was handled.
        return false;
    }

    /**
     * Appends the fetched required departments after the picked ones. An object with no
     * departments array adds nothing.
     */
    private static void mergeDepartments(JSONArray depArr, JSONObject result) throws Exception {
        JSONArray departments = result.getJSONArray("departments");
        if (departments != null) {
            depArr.addAll(result.getJSONArray("departments"));
        }
    }

    /**
     * The Throwable is not passed on. The page receives a normal result holding the departments
     * gathered so far and the count computed earlier.
     */
    private static void onDepartmentsFailed(JSONObject total, JSONArray stages, TinyJsCallback callback, Throwable e) throws Exception {
        total.put("departments", stages);
        callback.onResult(new JsonWrapper(total));
    }

    /**
     * Replaces each department's code in id with its organization id by calling DocIdConverter.
     * When there are no departments, when the lookup returns null or an empty list, or when it
     * fails, the array is returned unchanged with codes as ids.
     */
    private void resolveDepartmentIds(JSONArray stages, JSONObject total, TinyJsCallback callback) throws Exception {
        if (stages.size() > 0) {
            ArrayList<String> actualIds = new ArrayList<String>();
            for (int i = 0; i < stages.size(); i++) {
                actualIds.add(((JSONObject) stages.get(i)).getString("id"));
            }
            DocIdConverter.Companion.fetchOrgIdsByCodes(actualIds, new DocIdConverter.OrgBeanCallback() {
                @Override
                public void onSuccess(ArrayList<OrganizationBean> list) {
                    if (list == null || list.size() <= 0) {
                        total.put("departments", stages);
                        callback.onResult(new JsonWrapper(total));
                    } else {
                        JSONArray departments = new JSONArray();

                        // On a non-empty lookup, each department whose code matches a bean gets
                        // that bean's organization id, and a department with no match is left out.
                        // For example, codes A and B with only A found give one department, while
                        // departmentsCount keeps the total computed before.
                        for (int i = 0; i < stages.size(); i++) {
                            JSONObject department = (JSONObject) stages.get(i);
                            for (OrganizationBean bean : list) {
                                if (department.get("id").equals(bean.organizationCode)) {
                                    department.put("id", bean.organizationId);
                                    departments.add(department);
                                    break;
                                }
                            }
                        }

                        total.put("departments", departments);
                        callback.onResult(new JsonWrapper(total));
                    }
                }
                @Override
                public void onError(String errCode, String errMsg) {
                    total.put("departments", stages);
                    callback.onResult(new JsonWrapper(total));
                }
            });
        } else {
            total.put("departments", stages);
            callback.onResult(new JsonWrapper(total));
        }
    }

    /**
     * Reads the same options and applies the same limit check as pickDepartmentsByOrgId. It then
     * opens the picker directly with the raw lists, without the 99-entry cap or validation, and
     * its finish handler answers with department codes as ids.
     */
    private void pickDepartments(JSONObject args, final TinyJsCallback callback) {
        JSONObject param = JSON.parseObject(args.toString());
        String title = param.getString("title");
        String corpId = param.getString("corpId");
        Boolean multiple = param.getBoolean("multiple");

        multiple = multiple == null ? true : multiple;
        String limitTips = param.getString("limitTips");
        Integer maxDepartments = param.getInteger("maxDepartments");

        if (!multiple) {
            maxDepartments = 1;
        } else {
            maxDepartments = (maxDepartments == null) ? 99 : maxDepartments;
        }

        String permissionType = param.getString("permissionType");
        int appId = param.getIntValue("appId");

        // 已选部门列表
        JSONArray pickedDepartments = param.getJSONArray("pickedDepartments");
        // 禁选部门列表
        JSONArray disabledDepartments = param.getJSONArray("disabledDepartments");
        // 不可取消选择的部门列表
        JSONArray requiredDepartments = param.getJSONArray("requiredDepartments");

        ArrayList<String> pickedDeptList = new ArrayList<String>();
        ArrayList<String> disabledDeptList = new ArrayList<String>();
        ArrayList<String> requiredDeptList = new ArrayList<String>();

        if (pickedDepartments != null) {
            for (int i = 0; i < pickedDepartments.size(); i++) {
                pickedDeptList.add(pickedDepartments.getString(i));
            }
        }

        if (disabledDepartments != null) {
            for (int i = 0; i < disabledDepartments.size(); i++) {
                disabledDeptList.add(disabledDepartments.get(i).toString());
            }

        }

        if (requiredDepartments != null) {
            for (int i = 0; i < requiredDepartments.size(); i++) {
                requiredDeptList.add(requiredDepartments.get(i).toString());
            }

        }

        if (maxDepartments < (pickedDeptList.size() + requiredDeptList.size())) {
            callback.onResult(new JsApiError("3", "超出最大选择个数"));
            return;
        }
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        builder.setSelectType(1);
        List<String> friends = new ArrayList<String>();
        friends.add("1");
        friends.add("9");
        builder.setSupportMultiChoose(multiple).setDisableOrgList(disabledDeptList).setSelectVersion(2).setPanelTypeList(friends)
                .setRequiredOrgList(requiredDeptList).setSelectedOrgList(pickedDeptList).setSelectScene("JSAPI")
                .setMaxSelectCount((int) maxDepartments);
        // The launcher crosses two setters: setTagCode gives the page title, setSelectPageTitle the label code.
        if (!TextUtils.isEmpty(title)) {
            builder.setTagCode(title);
        }
        if (!TextUtils.isEmpty(limitTips)) {
            builder.setSelectCountLimitTips(limitTips);
        }
        builder.setEventHandler((IEventHandler) data -> {
            if (TextUtils.equals(data.tag, "EVENT_SELECT_FINISH")) {

                try {

                    List<ContactSelectModel> models = (List<ContactSelectModel>) data.data;

                    if (models == null) {
                        callback.onResult(new JsApiError("3", "data is null"));
                        return false;
                    }

                    final JSONObject totalResult = new JSONObject();
                    //选择过后总的部门数
                    totalResult.put("departmentsCount", models.size() + requiredDeptList.size());

                    final List<Organization> organizations = TaurusBizContact.this.extractOrganizations(models);

                    final JSONArray depArr = new JSONArray();
                    TaurusBizContact.this.appendDepartments(organizations, depArr);

                    // Merges the fetched required departments the same way onDepartmentsSelected
                    // does, except that completion answers through finishDepartments and the codes
                    // stay as ids.
                    TaurusBizContact.this.loadPickedContacts(Collections.<String>emptyList(), requiredDeptList).subscribe(
                            (Consumer<JSONObject>) result -> {
                                TaurusBizContact.addDepartmentsFrom(depArr, result);
                            },
                            (Consumer<Throwable>) e -> TaurusBizContact.onDepartmentsError(totalResult, depArr, callback, e),
                            () -> TaurusBizContact.finishDepartments(totalResult, depArr, callback));

                } catch (Exception e) {
                    TaurusLogger.error("TaurusInternalContact", TAG, "chooseDepartments : " + e
                            .getMessage());
                    callback.onResult(new JsApiError("3", e.getMessage()));
                }

            }
            return false;
        });

        builder.build().launch(TaurusManager.getApplication());
    }

    /**
     * Appends the departments array of a fetched result when one is present.
     */
    private static void addDepartmentsFrom(JSONArray depArr, JSONObject result) throws Exception {
        JSONArray departments = result.getJSONArray("departments");
        if (departments != null) {
            depArr.addAll(result.getJSONArray("departments"));
        }
    }

    /**
     * The error is not passed on; the page gets the departments collected so far as a normal
     * result.
     */
    private static void onDepartmentsError(JSONObject total, JSONArray stages, TinyJsCallback callback, Throwable e) throws Exception {
        total.put("departments", stages);
        callback.onResult(new JsonWrapper(total));
    }

    /**
     * Gives the same output as onDepartmentsError: the collected array goes under departments and
     * the page gets a normal result.
     */
    private static void finishDepartments(JSONObject total, JSONArray stages, TinyJsCallback callback) throws Exception {
        total.put("departments", stages);
        callback.onResult(new JsonWrapper(total));
    }

    /**
     * Builds the picker for users and departments from args. Any exception while reading them
     * answers with code 2 and params error.
     */
    private void pickContacts(JSONObject args, final TinyJsCallback callback) {
        try {

            if (args == null) {
                callback.onResult(new JsApiError("3", "param is null"));
                return;
            }

            String newTitle = args.getString("title");
            // getBooleanValue reads a missing multiple as false, unlike the department pickers,
            // where a missing value means true.
            boolean multiple = args.getBooleanValue("multiple");

            String newlimitTips = args.getString("limitTips");
            String labelId;
            String normalTagKeyType = args.getString("normalTagKeyType");
            // When normalTagKeyType is id, the label id gets the taurusIsId prefix before it
            // reaches setSelectPageTitle. Other types pass labelId unchanged.
            if (TextUtils.equals(normalTagKeyType, "id")) {
                labelId = "taurusIsId" + args.getString("labelId");
            } else {
                labelId = args.getString("labelId");
            }

            final String fLabelId = labelId;
            // A missing maxUsers reads as 0, which both this method and launchContactPicker treat
            // as a limit of 1.
            int maxUsers = args.getIntValue("maxUsers");

            JSONArray pickedUsers = args.getJSONArray("pickedUsers");
            JSONArray requiredUsers = args.getJSONArray("requiredUsers");
            JSONArray disabledUsers = args.getJSONArray("disabledUsers");
            JSONArray pickedDepartments = args.getJSONArray("pickedDepartments");
            JSONArray requiredDepartments = args.getJSONArray("requiredDepartments");
            JSONArray disabledDepartments = args.getJSONArray("disabledDepartments");


            final boolean fResponseUserOnly = args.getBooleanValue("responseUserOnly");
            String appId = args.getString("appId");

            List<String> prePickedUsers;
            List<String> disabledUsersList;
            List<String> requiredUsersList;
            if (pickedUsers != null) {
                prePickedUsers = new ArrayList<String>(pickedUsers.size());
                for (int i = 0; i < pickedUsers.size(); i++) {
                    prePickedUsers.add(pickedUsers.getString(i));
                }
            } else {
                prePickedUsers = new ArrayList<String>(0);
            }

            if (disabledUsers != null) {
                disabledUsersList = new ArrayList<String>(disabledUsers.size());
                for (int i = 0; i < disabledUsers.size(); i++) {
                    disabledUsersList.add(disabledUsers.getString(i));
                }
            } else {
                disabledUsersList = new ArrayList<String>(0);
            }

            if (requiredUsers != null) {
                requiredUsersList = new ArrayList<String>(requiredUsers.size());
                for (int i = 0; i < requiredUsers.size(); i++) {
                    requiredUsersList.add(requiredUsers.get(i).toString());
                }
            } else {
                requiredUsersList = new ArrayList<String>(0);
            }

            // 已选Org
            ArrayList<String> pickedOrgsList;
            //不可选Org
            ArrayList<String> disabledOrgsList;
            // 必选Org
            ArrayList<String> requiredOrgsList;
            if (pickedDepartments != null) {
                pickedOrgsList = new ArrayList<String>(pickedDepartments.size());
                for (int i = 0; i < pickedDepartments.size(); i++) {
                    pickedOrgsList.add(pickedDepartments.getString(i));
                }
            } else {
                pickedOrgsList = new ArrayList<String>(0);
            }

            if (disabledDepartments != null) {
                disabledOrgsList = new ArrayList<String>(disabledDepartments.size());
                for (int i = 0; i < disabledDepartments.size(); i++) {
                    disabledOrgsList.add(disabledDepartments.getString(i));
                }
            } else {
                disabledOrgsList = new ArrayList<String>(0);
            }

            if (requiredDepartments != null) {
                requiredOrgsList = new ArrayList<String>(requiredDepartments.size());
                for (int i = 0; i < requiredDepartments.size(); i++) {
                    requiredOrgsList.add(requiredDepartments.get(i).toString());
                }
            } else {
                requiredOrgsList = new ArrayList<String>(0);
            }


            //已选与必选的总数不能超过最大人数
            if ((maxUsers == 0 ? 1 : maxUsers) < (pickedOrgsList.size() + prePickedUsers.size() + requiredOrgsList.size() +
                    requiredUsersList.size())) {
                callback.onResult(new JsApiError("2", "params error"));
                return;
            }

            final int fMaxCount = maxUsers;
            final List<String> fRequiredUsersList = requiredUsersList;
            final List<String> fPrePickedUsers = prePickedUsers;
            final List<String> fDisabledUsersList = disabledUsersList;
            final boolean fMultiple = multiple;
            // Only the department lists are capped at 99 entries and validated; the user lists
            // pass through unchanged.
            if (pickedOrgsList.size() < 100 && disabledOrgsList.size() < 100
                    && requiredOrgsList.size() < 100) {
                DocIdConverter.Companion.validateDepartments(pickedOrgsList, disabledOrgsList,
                        requiredOrgsList, (pickedCodes, disabledCodes, requiredCodes) ->
                                launchContactPicker(fMaxCount, newTitle, newlimitTips, fRequiredUsersList,
                                        fPrePickedUsers, fDisabledUsersList, fMultiple, fResponseUserOnly,
                                        fLabelId, appId, callback, pickedCodes, disabledCodes, requiredCodes));
            } else {
                callback.onResult(new JsApiError("2", "Departments must less than 100"));
            }
        } catch (Exception e) {
            TaurusLogger.error("TaurusInternalContact", TAG, "chooseContact : " + e.getMessage());
            callback.onResult(new JsApiError("2", "params error"));


        }
    }

    /**
     * Passes the validated department lists into startContactSelect and repeats the 0-to-1 limit
     * mapping, so a missing maxUsers reaches the picker as 1.
     */
    private void launchContactPicker(int fMaxCount, String fNewTitle, String fnewlimitTips,
                                     List<String> fRequiredUsersList, List<String> fPrePickedUsers,
                                     List<String> fDisabledUsersList, boolean fMultiple,
                                     boolean fResponseUserOnly, String fLabelId, String fAppId,
                                     TinyJsCallback fCallback, ArrayList<String> pickedOrgsList,
                                     ArrayList<String> disabledOrgsList,
                                     ArrayList<String> requiredOrgsList) {
        startContactSelect(TaurusManager.getApplication(), fMaxCount == 0 ? 1 : fMaxCount, fNewTitle, fnewlimitTips,
                fRequiredUsersList, fPrePickedUsers, fDisabledUsersList, requiredOrgsList, pickedOrgsList,
                disabledOrgsList, fMultiple, fResponseUserOnly, fLabelId, fAppId, fCallback);
    }

    /**
     * Parameter users carries the required users and staffs the pre-picked ones, so their order at
     * the call site matters. Select type 3, with complex and department picking enabled, lets both
     * people and departments be chosen, and responseUserOnly goes to setOrganizationToPerson.
     */
    private void startContactSelect(Context context, int maxUsers, String newTitle, String newLimitTips,
                                    List<String> users, List<String> staffs, List<String> disabledUsersList,
                                    List<String> requiredOrgsList, List<String> pickedOrgsList,
                                    List<String> disabledOrgsList,
                                    boolean multiple, boolean responseUserOnly, String labelId,
                                    String appId, TinyJsCallback callback) {
        ContactSelectLauncher.Builder b = new ContactSelectLauncher.Builder();
        // The launcher crosses two setters: setTagCode gives the page title, setSelectPageTitle the label code.
        b.setMaxSelectCount(maxUsers).setSelectCountLimitTips(newLimitTips).setSelectType(3).setTagCode(newTitle)
                .setRequiredStaffList(users).setSelectedStaffList(staffs).setDisableStaffList(disabledUsersList)
                .setRequiredOrgList(requiredOrgsList).setSelectedOrgList(pickedOrgsList)
                .setDisableOrgList(disabledOrgsList).setSupportMultiChoose(multiple).setSelectVersion(2).setSelectScene("JSAPI")
                .setSelectPageTitle(labelId).setAppId(appId).setOrganizationToPerson(responseUserOnly)
                .enableComplexPick(true).enableDepartmentPick(true)
                .setSelectListener((SelectFinishHandler) model -> TaurusBizContact.this.onContactsSelected(callback, model));
        // The select listener installed above is what answers the page once the user finishes.
        b.build().launch(context);

    }

    /**
     * A null model sends no answer at all. Required contacts and organizations are appended to the
     * lists the model returns, so the model's own lists are changed in place.
     */
    private boolean onContactsSelected(TinyJsCallback callback, ContactSelectNewModel data) {

        if (data != null) {
            final JSONObject result = new JSONObject();

            final JSONArray users = new JSONArray();
            final JSONArray departments = new JSONArray();

            List<ContactSelectModel.ContactSelectObject> contactObjects = data.getContactObjects();
            List<ContactSelectModel.ContactSelectObject> preContactObjects = data.getRequiredContactObjects();
            contactObjects.addAll(preContactObjects);

            // users is filled once here and used unchanged in every branch below.
            TaurusBizContact.this.appendContacts(contactObjects, users);

            List<Organization> organizationList = data.getOrganizations();
            List<Organization> requiredOrganizationList = data.getRequiredOrganizations();
            organizationList.addAll(requiredOrganizationList);

            // When departments were chosen, their codes are sent to DocIdConverter. Only a
            // non-empty lookup fills the departments array; otherwise it stays empty and
            // selectedCount counts contacts alone.
            if (organizationList.size() > 0) {
                ArrayList<String> organizationCodes = new ArrayList<String>();
                for (Organization organization : organizationList) {
                    organizationCodes.add(organization.code);
                }

                final List<ContactSelectModel.ContactSelectObject> fContactObjects = contactObjects;

                DocIdConverter.Companion.fetchOrgIdsByCodes(organizationCodes, new DocIdConverter.OrgBeanCallback() {
                    @Override
                    public void onSuccess(ArrayList<OrganizationBean> list) {
                        if (list != null && list.size() > 0) {
                            int employCount = 0;
                            // Each department gets its name and employee count. id is set only
                            // when a bean's code matches, so an unmatched department carries no id
                            // key.
                            for (Organization organization : organizationList) {
                                JSONObject department = new JSONObject();
                                department.put("name", organization.getName());

                                for (int i = 0; i < list.size(); i++) {
                                    if (organization.getCode().equals(list.get(i).organizationCode)) {
                                        department.put("id", list.get(i).organizationId);
                                        break;
                                    }
                                }

                                employCount = employCount + organization.getEmployeeCount();
                                department.put("number", organization.getEmployeeCount());

                                departments.add(department);
                            }

                            // selectedCount adds the employee counts to the number of contacts.
                            // For example, two contacts and departments of 5 and 3 employees give
                            // 10.
                            result.put("selectedCount", employCount + fContactObjects.size());
                            result.put("users", users);
                            result.put("departments", departments);
                            callback.onResult(new JsonWrapper(result));
                        } else {
                            result.put("selectedCount", fContactObjects.size());
                            result.put("users", users);
                            result.put("departments", departments);
                            callback.onResult(new JsonWrapper(result));
                        }
                    }
                    @Override
                    public void onError(String errCode, String errMsg) {
                        result.put("selectedCount", fContactObjects.size());
                        result.put("users", users);
                        result.put("departments", departments);

                        callback.onResult(new JsonWrapper(result));
                    }
                });
            } else {

                // With no departments, the count is just the number of contacts.
                result.put("selectedCount", contactObjects.size());
                result.put("users", users);
                result.put("departments", departments);

                callback.onResult(new JsonWrapper(result));
            }


        }

        // Returns false in every case, including when data is null.
        return false;
    }

    /**
     * Works like appendUsers but reads picker objects: uid is the user id as a string and emplId
     * the employee code. An exception stops the loop and is only logged, keeping the entries added
     * before it.
     */
    private void appendContacts(List<ContactSelectModel.ContactSelectObject> contactObjectList, JSONArray jsonArr) {
        JSONObject jsonObj;
        try {
            for (int i = 0; i < contactObjectList.size(); i++) {
                jsonObj = new JSONObject();
                jsonObj.put("name", contactObjectList.get(i).getName());
                jsonObj.put("avatar", TaurusSdk.getService(taurus.FileService.class)
                        .normalizeUrl(contactObjectList.get(i).getAvatar()));
                jsonObj.put("uid", "" + contactObjectList.get(i).getUserId());
                jsonObj.put("emplId", contactObjectList.get(i).getEmployeeCode());

                jsonArr.add(jsonObj);
            }
        } catch (Exception e) {
            TaurusLogger.error("TaurusInternalContact", TAG, e.getMessage());
        }
    }
}
