/*
 * Static helpers for the contact picker: they load staff and user records as RxJava streams,
 * classify IM conversations by their extension fields, expand organisation group entries into
 * their secondary conversations, build picker models off the main thread, and open a staff
 * profile. fetchStaffs first takes what StaffApi.getStaffList returns, then queries remotely only
 * the ids that lookup did not cover. The user queries run on the IO executor, deliver on the main
 * scheduler and turn any failure into an empty list. appendSecondaryConversations blocks its
 * calling thread for up to 60 seconds while secondary lists arrive through callbacks.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;

public class ContactSelectUtils {

    /**
     * Emits one list: the staff that getStaffList returns for the ids, plus those found by a
     * remote query for the ids it missed. An empty id list, as judged by CollectionUtils5.isEmpty,
     * yields an empty list at once without touching the service. Example: for ids [a, b, c], if
     * getStaffList returns a and c, only [b] is queried, and the emission is a, c and then b's
     * records.
     */
    public static Observable<List<Staff>> fetchStaffs(List<String> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        }
        final StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        return Observable.just(staffIds).flatMap(strings -> {
            // No scheduler is set here, so this synchronous lookup runs on the subscribing thread.
            // The returned list is also the accumulator that the remote results are appended to.
            final List<Staff> result = staffApi.getStaffList(strings);
            return Observable
                    .just(strings)
                    .map(requestedIds -> {
                        // Copies the requested ids and removes every id already covered.
                        // remove(Object) drops only the first match, so an id requested twice
                        // still stays in the list once.
                        List<String> needQueryStaffIds = new ArrayList<>(requestedIds);
                        for (Staff staff : result) {
                            if (requestedIds.contains(staff.getAccountId())) {
                                needQueryStaffIds.remove(staff.getAccountId());
                            }
                        }
                        return needQueryStaffIds;
                    }).flatMap(needQueryStaffIds -> {
                        // Nothing is missing, so the first lookup is emitted as it is and the
                        // remote query is skipped.
                        if (needQueryStaffIds.size() == 0) {
                            return Observable.just(result);
                        } else {
                            return Observable.<List<Staff>>create(e -> {
                                // Requests up to 4096 records in one page for exactly the missing
                                // ids, including sub-organisations and excluding staff who have
                                // left.
                                KeywordQuery query = new KeywordQuery.QueryBuilder2()
                                        .setIds(needQueryStaffIds)
                                        .setPageSize(4096)
                                        .setWithSubOrg(true)
                                        .setEnabled(false)
                                        .setOnlyActive(true)
                                        .setIncludeLeft(false).build();

                                // The callback is untyped, so onError and onSuccess cast their
                                // argument and forward it to the typed overloads below. The stream
                                // completes only after a success, and a failure ends it with a
                                // Throwable that carries the error code and message.
                                staffApi.queryStaffList(query, new SignCallback() {
                                    @Override
                                    public void onError(Object o) {
                                        onFailure((ApiError) o);
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        onSuccess((List<Staff>) o);
                                    }

                                    public void onFailure(ApiError error) {
                                        e.onError(new Throwable(
                                                "error:" + error.errorCode + ", " + error.errorMsg));
                                    }

                                    public void onSuccess(List<Staff> staffList) {
                                        // Appends the remote records to the first lookup's list,
                                        // so the single emission holds both sets.
                                        result.addAll(staffList);
                                        e.onNext(result);
                                        e.onComplete();
                                    }
                                });
                            });
                        }
                    });
        });
    }

    /**
     * Converts the numeric ids with String.valueOf and delegates to queryUsers, e.g. [12, 34]
     * becomes ["12", "34"]. An empty input returns an empty list without making a request.
     */
    public static Observable<List<User>> fetchUsersByIds(List<Long> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        } else {

            List<String> s = new ArrayList<>(staffIds.size());

            for (Long t : staffIds) {
                s.add(String.valueOf(t));
            }
            return queryUsers(s);
        }
    }

    /**
     * Uses the same id conversion as fetchUsersByIds, but queryVisibleUsers maps the resulting
     * User objects to UserVisibleModel.
     */
    public static Observable<List<UserVisibleModel>> fetchVisibleUsersByIds(List<Long> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        } else {

            List<String> s = new ArrayList<>(staffIds.size());

            for (Long t : staffIds) {
                s.add(String.valueOf(t));
            }
            return queryVisibleUsers(s);
        }
    }

    /**
     * Uses the same id conversion, but delegates to queryVisibleUsersRemote, which asks the
     * repository for visible-user models directly instead of mapping User objects.
     */
    public static Observable<List<UserVisibleModel>> fetchVisibleUsersRemote(List<Long> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        } else {

            List<String> s = new ArrayList<>(staffIds.size());

            for (Long t : staffIds) {
                s.add(String.valueOf(t));
            }
            return queryVisibleUsersRemote(s);
        }
    }

    /**
     * Runs one repository query for up to 4096 users on the IO executor and delivers the result on
     * the main scheduler. A null or unsuccessful ServiceResult raises an error, but onErrorReturn
     * turns that, and any other failure, into an empty list. Subscribers therefore never see
     * onError and cannot tell a failure from a query with no matches.
     */
    public static Observable<List<User>> queryUsers(List<String> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        }
        final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);

        return Observable.<List<User>>create(e -> {
            StaffQuery query = new StaffQuery.StaffQueryBuilder()
                    .ids(staffIds)
                    .pageSize(4096)
                    .build();

            // This call is synchronous and holds the IO thread chosen by subscribeOn until the
            // repository answers.
            ServiceResult<List<User>> result = userRepository
                    .queryUsers(query);

            if (result != null && result.success) {
                e.onNext(result.data);
                e.onComplete();
            } else {
                e.onError(new Throwable());
            }
        }) // 请求源
                .subscribeOn(SchedulerProvider.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(MainScheduler.get())
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Maps every User to a UserVisibleModel field by field. notExist is always the negation of
     * exist, and visibilityServiceTypeModel is left null. Because queryUsers swallows errors, a
     * failure arrives here as an empty list and maps to an empty list.
     */
    public static Observable<List<UserVisibleModel>> queryVisibleUsers(List<String> staffIds) {

        return queryUsers(staffIds).map(users -> {

            List<UserVisibleModel> result = new ArrayList<>();

            for (User user : users) {

                UserVisibleModel model = new UserVisibleModel();
                model.accountId = user.accountId;
                model.avatar = user.avatar;
                model.displayName = user.displayName;
                model.exist = user.exist;
                model.notExist = !user.exist;
                model.mainPositionLine = user.mainPositionLine;
                model.memo = user.memo;
                model.name = user.name;
                model.nameFullPinyin = user.nameFullPinyin;
                model.nameShortPinyin = user.nameShortPinyin;
                model.queryDomain = user.queryDomain;
                model.queryedDomain = user.queryedDomain;
                model.queryedDomainTag = user.queryedDomainTag;
                model.visibilityServiceTypeModel = null;

                result.add(model);
            }
            return result;
        });
    }

    /**
     * Works like queryUsers, but calls queryVisibleUsers on the repository and builds its query
     * with a page size of 1. Errors are likewise turned into an empty list on the main scheduler.
     */
    public static Observable<List<UserVisibleModel>> queryVisibleUsersRemote(List<String> staffIds) {
        if (CollectionUtils5.isEmpty(staffIds)) {
            return Observable.just(new ArrayList<>(0));
        }
        final UserRepository userRepository = TaurusSdk.getService(UserRepository.class);

        return Observable.<List<UserVisibleModel>>create(e -> {
            StaffQuery query = new StaffQuery.StaffQueryBuilder()
                    .ids(staffIds)
                    .pageSize(1)
                    .build();

            ServiceResult<List<UserVisibleModel>> result = userRepository
                    .queryVisibleUsers(query);

            if (result != null && result.success) {
                e.onNext(result.data);
                e.onComplete();
            } else {
                e.onError(new Throwable());
            }
        }) // 请求源
                .subscribeOn(SchedulerProvider.from(ThreadPool.getInstance().getIoExecutor()))
                .observeOn(MainScheduler.get())
                .onErrorReturn(throwable -> new ArrayList<>(0));
    }

    /**
     * Returns true only when the "interconnection" extension is JSON whose "domain" field equals
     * the literal compared below. A null conversation, a missing or empty extension, unparsable
     * JSON or any other domain gives false, and parse failures are logged.
     */
    public static boolean isInterconnectConversation(Conversation conversation) {
        if(conversation == null) {
            return false;
        }
        String interconnection = conversation.extension("interconnection");

        if(!TextUtils.isEmpty(interconnection)) {
            try {
                JSONObject extension = JSON.parseObject(interconnection);

                if(extension != null && TextUtils.equals("dingding",extension.getString("domain"))) {
                    return true;
                }

            } catch (Exception e                        ) {
                TaurusLogger.error("ContactSelect","ConversationUtils",e.getMessage());
            }
        }
        return false;
    }


    /**
     * Reads the "groupType" extension: "0" counts as a normal group here and "1" as an
     * organisation group in isOrgGroup. A null conversation or a missing type gives false, and any
     * other value makes both checks false.
     */
    public static boolean isNormalGroup(Conversation re){
        if(re == null) {
            return false;
        }
        String groupType = re.extension("groupType");
        if(!TextUtils.isEmpty(groupType)) {
            return  groupType.equals("0");
        }
        return false;
    }

    /**
     * Applies the same rule as isNormalGroup, but with "1". appendSecondaryConversations uses it
     * to pick which entrances to expand.
     */
    public static boolean isOrgGroup(Conversation re){
        if(re == null) {
            return false;
        }
        String groupType = re.extension("groupType");
        if(!TextUtils.isEmpty(groupType)) {
            return  groupType.equals("1");
        }
        return false;
    }

    /**
     * Returns the "domain" field of the interconnection JSON. It returns null when the
     * conversation, its extension map or the entry is missing. A failure while reading the field
     * is logged and leaves the result null.
     */
    public static String getInterconnectDomain(Conversation conversation) {
        String interconnection = conversation != null && conversation.extension() != null ?
                conversation.extension().get("interconnection") : null;
        if(TextUtils.isEmpty(interconnection)) {
            return null;
        } else {
            JSONObject domanin = JSONObject.parseObject(interconnection);
            String result = null;
            try{
                result = domanin.getString("domain");
            } catch (Exception e) {
                TaurusLogger.error("ContactSelect","ConversationUtils", CommonUtils.getStackMsg(e));
            }
            // Logs the resolved domain, even when it is null, on every call that finds an
            // interconnection entry.
            TaurusLogger.error("ContactSelect","ConversationUtils",
                    CommonUtils.getAppendString("getConversationDomain ",result));

            return result;
        }
    }


    /**
     * 移除类型为1的会话，并追加其中满足 isOrgGroup 的会话入口下的二级会话
     */
    public static void appendSecondaryConversations(List<Conversation> listResult) {
        // Null or empty input is left untouched, and no secondary lookup starts.
        if (listResult == null || listResult.size() == 0) {
            return;
        }
        ArrayList<Long> entranceIds = new ArrayList<>();
        if (listResult != null && listResult.size() > 0) {
            Iterator<Conversation> it = listResult.iterator();

            // The iterator removes every type 1 conversation in place without a
            // ConcurrentModificationException. Only those that are also organisation groups add
            // their peer id as an entrance. Example: [type 1 org group A, type 2 B, type 1 normal
            // group C] becomes [B], with entrance ids [A's peer id].
            while (it.hasNext()) {
                Conversation re = it.next();
                if (re.type() == 1) {
                    if(isOrgGroup(re)) {
                        entranceIds.add(re.getPeerId());
                    }
                    it.remove();
                }
            }
        }

        // Waits until every entrance has answered or 60 seconds pass. The secondary conversations
        // are appended after the remaining ones, in the order their callbacks arrived.
        List<Conversation> secondaryConversations = loadSecondaryConversations(entranceIds);
        if(secondaryConversations != null && secondaryConversations.size() > 0) {
            listResult.addAll(secondaryConversations);
        }
    }

    /**
     * Starts one listSecondaryConversationsByEntranceId request per entrance id and waits on a
     * latch sized to that count; each success or exception counts it down once. With no ids the
     * latch starts at zero, so await returns at once with an empty list. After a timeout or an
     * interrupt, whatever has arrived so far is returned.
     */
    private static List<Conversation> loadSecondaryConversations(ArrayList<Long> entranceIds) {
        final List<Conversation> result = new ArrayList<>();

        final CountDownLatch countDownLatch = new CountDownLatch(entranceIds.size());

        for (Long id : entranceIds) {
            IMEngine.getIMService(ConversationService.class).listSecondaryConversationsByEntranceId(id, new Callback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> result2) {
                    // A null list still counts down, so an entrance that returned nothing does not
                    // hold up the wait.
                    if (result2 == null) {
                        countDownLatch.countDown();
                        return ;
                    }

                    Iterator<Conversation> it = result2.iterator();

                    // Keeps only type 2 conversations whose status is neither KICKOUT nor DISBAND.
                    // The callback's list is filtered in place and then copied into the shared
                    // result.
                    while (it.hasNext()) {
                        Conversation re = it.next();
                        if (re.type() != 2) {
                            it.remove();
                            continue;
                        }

                        if (re != null && (re.status() == Conversation.ConversationStatus.KICKOUT
                                || re.status() == Conversation.ConversationStatus.DISBAND)) {
                            it.remove();
                        }
                    }
                    result.addAll(result2);
                    countDownLatch.countDown();
                }

                // Progress reports are ignored; only a final result or an exception releases the
                // latch.
                @Override
                public void onProgress(List<Conversation> data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    TaurusLogger.error("ContactSelect", "ContactUtil", "onException: " + code + ", " + reason);
                    countDownLatch.countDown();
                }
            });
        }

        try {
            // Waits for at most 60 seconds. The boolean result is not read, so a timeout returns
            // the partial list just as completion returns the full one.
            countDownLatch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Shows a progress dialog while the activity is alive, builds the picker models in an IO task
     * and reports them to the callback. The dialog is dismissed before either outcome is
     * delivered. A null or empty selection is answered at once, on the caller's thread, with an
     * empty list.
     */
    public static void fetchContactSelectModels(final Activity activity, final List<ContactSelectModel> selectModels,
                                                final boolean emptyViewEnable, final String selectedId
            , final SimpleNetworkCallback<List<ContactSelectModel>> callback) {

        if (selectModels == null || selectModels.isEmpty()) {
            callback.onSuccess(new ArrayList<ContactSelectModel>());
            return;
        }

        final CastServiceController castController = new CastServiceController();
        if (activity != null && !activity.isDestroyed()) {
            castController.show(activity, null);
        }

        Task2.ofCallable(() -> buildContactSelectModels(selectModels, selectedId, emptyViewEnable))
                .addCallback(new ResultCallbackBase<List<ContactSelectModel>>() {
            @Override
            public void onResult(List<ContactSelectModel> contactSelectModels) {
                castController.dismiss();
                callback.onSuccess(contactSelectModels);
            }

            @Override
            public void onError(Throwable throwable) {
                castController.dismiss();
                // Any failure, including one thrown by the resolvers, is reported as an ApiError
                // with code "0" and the localized organisation error text; the original throwable
                // is not passed on.
                callback.onError(new ApiError("0", TaurusManager.getApplication().getResources()
                        .getString(AppResources3.string.contact_select_org_error)));
            }
        }).executeOnIo();
    }


    /**
     * 初始化选人器数据
     */
    private static List<ContactSelectModel> buildContactSelectModels(List<ContactSelectModel> selectModels,
                                                                     String selectedId, boolean emptyViewEnable) throws Exception {

        // Concatenates the three resolver outputs in a fixed order: division models first (using
        // the selected id), then strip models, then cooperation models. An exception from any
        // resolver aborts the whole build and reaches onError.
        List<ContactSelectModel> contactSelectModels = new ArrayList<>();

        contactSelectModels.addAll(OrganizationToStaffUtil.resolveDivisionModels(selectModels, selectedId));
        contactSelectModels.addAll(OrganizationToStaffUtil.resolveStripModels(selectModels));
        contactSelectModels.addAll(OrganizationToStaffUtil.resolveCooperationModels(selectModels, emptyViewEnable));

        return contactSelectModels;
    }

    /**
     * 打开员工页面
     */
    public static void openStaffProfile(Activity context, Staff staff) {

        // If any service type on the staff's visibility model has the code "CHAT_INVALID", routes
        // to the profile page with the account id and stops. Otherwise, including when the
        // visibility model or its list is null, ContactHelper.callStaff handles the staff.
        Staff.VisibilityModel visibilityModel = staff.getVisibilityModel();
        if (visibilityModel != null && visibilityModel.getServiceTypeModels() != null) {
            List<Staff.OperatorModel> models = visibilityModel.getServiceTypeModels();

            for (Staff.OperatorModel model : models) {
                if (model.serviceTypeCode.equals("CHAT_INVALID")) {
                    Router.getInstance().build("/user/profile.html").withString("staffId", staff.getAccountId()).navigation();
                    return;
                }
            }
        }

        ContactHelper.callStaff(context, staff);
    }
}
