/*
 * Sends, edits, queries and marks "ding" items through HTTP endpoints and keeps the display type
 * of ding messages in the IM engine up to date. Most operations follow one pattern: read the base
 * URL from ConfigService, build a NetworkRequest, send it through NetworkRequester or
 * NetworkService, then turn the JSON reply into a call to the caller's SignCallback. Replies are
 * judged by a "success" flag or by a "data" field. Several of them resolve user IDs through
 * ContactUtils.loadUsers to attach avatars or full User records before the callback runs. Two
 * methods only build a local model and hand off: sendExternalDing passes it to
 * ChatDingContentComponent, and sendDingFromJson validates JS-API parameters and opens
 * DingCreateActivity.
 */
package taurus;

import io.reactivex.functions.Consumer;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingListInfo;
import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingReadCountInfo;
import com.alibaba.taurus.im.base.model.ding.DingReadUnreadModel;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;
import com.alibaba.taurus.im.ding.DingCreateActivity;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingReadInfoModel;
import com.alibaba.taurus.im.open.jsapi.JsApiDingServiceImpl;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DingService implementation that holds no fields, so every call works only on its arguments, on
 * services looked up from TaurusSdk and on SessionManager state read at call time.
 */
public class DingServiceImpl implements DingService {

    /**
     * Registers the message listener while the service is being built, so ding messages change
     * their display type from the moment an instance exists; each new instance adds one more
     * listener to MessageService.
     */
    public DingServiceImpl() {
        // Reacts only to private-extension changes, because the "ding" marker and the data behind
        // the display type are kept in a message's private extension.
        IMEngine.getIMService(MessageService.class).addMessageChangeListener(new MessageChangeListener() {
            @Override
            public void onPrivateExtensionChanged(List<Message> messages) {
                // Ignores null or empty batches, so an empty notification costs nothing.
                if (!CollectionUtils.isEmpty(messages)) {
                    for (Message message : messages) {
                        // Skips messages whose private extension lacks msgType "ding", as
                        // isDingMessage decides, so ordinary chat messages keep their display
                        // type.
                        if (isDingMessage(message)) {
                            TaurusLogger.debug("_IM_GD_", "DingServiceImpl", "onPrivateExtensionChanged:" + JSON.toJSONString(message.privateExtension()));
                            // Recomputes the display type from the message's current state and
                            // stores it back on the same message, so the stored value follows each
                            // change to the extension.
                            MessageExtras.setMsgDisplayType(message, MessageExtras.calcDisplayType(message));
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a new ding, or a repeat of an existing one, to /gov/ding/send.json and reports true
     * only when the reply's "success" flag is true; a failed call or a false flag reaches
     * callback.onError as an ApiError.
     */
    @Override
    public void sendDing(DingSendModel dingSendModel, SignCallback<Boolean> callback) {
        // Takes the base URL from the environment config at each call, so a change of environment
        // affects the next request without rebuilding the service.
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Blanks the creator's avatar on the caller's own model before it is serialized, so the
        // creator JSON is sent without it; the caller sees the emptied avatar after this call
        // returns.
        dingSendModel.creator.avatar = "";
        // Object fields such as creator, receiverList, source and additionalTypes are sent as JSON
        // strings; the other fields go through addParam as they are.
        builder.setBaseUrl(baseUrl)
                .setPath("/gov/ding/send.json")
                .addParam("creator", JSON.toJSONString(dingSendModel.creator))
                .addParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .addParam("notifyType", dingSendModel.notifyType)
                .addParam("body", dingSendModel.dingBody)
                .addParam("bodyType", dingSendModel.bodyType)
                .addParam("source", JSON.toJSONString(dingSendModel.source))
                .addParam("textType", dingSendModel.textType)
                .addParam("dingBody", dingSendModel.newDingBody)
                .addParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .addParam("dingBodyTextType", dingSendModel.newDingTextType)
                .addParam("scheduleTime", dingSendModel.scheduleTime)
                .addParam("additionalTypes", JSON.toJSONString(dingSendModel.additionalTypes))
                .addParam("scene", dingSendModel.scene)
                .addParam("remindTime", dingSendModel.remindTime)
                .addParam("remindType", dingSendModel.remindType)
        ;
        // With a non-empty dingId the same endpoint also gets dingId and urge. For example, dingId
        // "123" with urge true adds dingId=123 and urge=true; with a null or empty dingId neither
        // parameter is sent.
        if(!TextUtils.isEmpty(dingSendModel.dingId)){
            builder.addParam("dingId",dingSendModel.dingId);
            builder.addParam("urge", String.valueOf(dingSendModel.urge));
        }

            // The anonymous callback unpacks the untyped reply: errors are cast to ApiError and
            // successes to JSONObject before the typed helpers below handle them.
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                // Transport or API errors are logged with their code and message and then passed
                // on to the caller unchanged.
                public void handleError(ApiError error) {
                    TaurusLogger.error("DING", "DingServiceImpl", "send:" + error.errorCode + ", " + error.errorMsg);
                    callback.onError(error);
                }

                // A null callback makes a successful reply a no-op; the request has still been
                // sent.
                public void handleResponse(JSONObject result) {
                    if (callback != null) {
                        // getBooleanValue gives false when "success" is missing, so a reply
                        // without the flag is reported as an error.
                        boolean success = result.getBooleanValue("success");
                        if (success) {
                            callback.onSuccess(true);
                        } else {
                            // Builds the error from the reply's responseCode and responseMessage
                            // fields, which this endpoint uses for business failures.
                            callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                        }
                    }
                }
            });

    }

    /**
     * Changes an existing ding through /ding/modify, using dingId to pick the ding, modifyType and
     * requireNotify to describe the change, and the receivers and bodies to replace.
     */
    @Override
    public void updateDing(DingSendModel dingSendModel, SignCallback<Boolean> callback) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Unlike sendDing this request has no creator, so the caller's avatar is left alone.
        builder.setBaseUrl(baseUrl)
                .setPath("/ding/modify")
                .addParam("dingId", dingSendModel.dingId)
                .addParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .addParam("notifyType", dingSendModel.notifyType)
                .addParam("body", dingSendModel.dingBody)
                .addParam("dingBody", dingSendModel.newDingBody)
                .addParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .addParam("requireNotify", dingSendModel.requireNotify)
                .addParam("modifyType",dingSendModel.modifyType)
                .addParam("dingBodyTextType", dingSendModel.newDingTextType)
        ;
        networkRequester.request(builder.build(), new SignCallback() {
            @Override
            public void onError(Object o) {
                ApiError error = (ApiError)o;
                handleError(error);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject)o;
                handleResponse(result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("DING", "DingServiceImpl", "modifyDing:" + error.errorCode + ", " + error.errorMsg);
                callback.onError(error);
            }

            // This endpoint reports failure through errorCode and errorMsg instead of responseCode
            // and responseMessage, so those keys fill the ApiError.
            public void handleResponse(JSONObject result) {
                if (callback != null) {
                    boolean success = result.getBooleanValue("success");
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(new ApiError(result.getString("errorCode"), result.getString("errorMsg")));
                    }
                }
            }
        });

    }


    /**
     * Posts to /ding/isv/send.json with the same fields as sendDing plus the session's realm ID as
     * tenantId; remindTime and remindType are not sent here.
     */
    @Override
    public void forwardDing(DingSendModel dingSendModel, SignCallback<Boolean> callback) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Empties the caller's creator avatar before serialization, the same way sendDing does.
        dingSendModel.creator.avatar = "";
        // tenantId comes from SessionManager at call time, so the request carries the realm of the
        // current session.
        builder.setBaseUrl(baseUrl)
                .setPath("/ding/isv/send.json")
                .addParam("creator", JSON.toJSONString(dingSendModel.creator))
                .addParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .addParam("notifyType", dingSendModel.notifyType)
                .addParam("body", dingSendModel.dingBody)
                .addParam("bodyType", dingSendModel.bodyType)
                .addParam("source", JSON.toJSONString(dingSendModel.source))
                .addParam("textType", dingSendModel.textType)
                .addParam("dingBody", dingSendModel.newDingBody)
                .addParam("dingBodyContentType", dingSendModel.newDingBodyContentType)
                .addParam("dingBodyTextType", dingSendModel.newDingTextType)
                .addParam("scheduleTime", dingSendModel.scheduleTime)
                .addParam("additionalTypes", JSON.toJSONString(dingSendModel.additionalTypes))
                .addParam("tenantId", SessionManager.getInstance().getRealmId())
                .addParam("scene", dingSendModel.scene);
        // As in sendDing, dingId and urge are added only when dingId is non-empty.
        if(!TextUtils.isEmpty(dingSendModel.dingId)){
            builder.addParam("dingId",dingSendModel.dingId);
            builder.addParam("urge", String.valueOf(dingSendModel.urge));
        }

        networkRequester.request(builder.build(), new SignCallback() {
            @Override
            public void onError(Object o) {
                ApiError error = (ApiError)o;
                handleError(error);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject)o;
                handleResponse(result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("DING", "DingServiceImpl", "sendDing4JsApiV2:" + error.errorCode + ", " + error.errorMsg);
                callback.onError(error);
            }

            // On success the caller is told first and the reply's "data" is written to the log
            // afterwards.
            public void handleResponse(JSONObject result) {
                if (callback != null) {
                    boolean success = result.getBooleanValue("success");
                    if (success) {
                        callback.onSuccess(true);
                        // The logging step sits in its own try block so an exception there cannot
                        // turn a success already reported into a failure.
                        try {
                            TaurusLogger.error("DING", "DingServiceImpl", "sendDing4JsApiV2:" + result.getString("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                    }
                }
            }
        });

    }


    /**
     * Sends a reduced payload to /gov/ding/isv/send.json: creator, receivers, notify type, body,
     * body type, text type and tenantId. There is no dingId branch, so this request never carries
     * urge.
     */
    @Override
    public void retryDing(DingSendModel dingSendModel, SignCallback<Boolean> callback) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        dingSendModel.creator.avatar = "";
        // Empties the caller's creator avatar before it is turned into JSON.
        builder.setBaseUrl(baseUrl)
                .setPath("/gov/ding/isv/send.json")
                .addParam("creator", JSON.toJSONString(dingSendModel.creator))
                .addParam("receivers", JSON.toJSONString(dingSendModel.receiverList))
                .addParam("notifyType", dingSendModel.notifyType)
                .addParam("body", dingSendModel.dingBody)
                .addParam("bodyType", dingSendModel.bodyType)
                .addParam("textType", dingSendModel.textType)
                .addParam("tenantId", SessionManager.getInstance().getRealmId())
        ;

        // Reply handling matches sendDing: true on success, otherwise an ApiError built from
        // responseCode and responseMessage.
        networkRequester.request(builder.build(), new SignCallback() {
            @Override
            public void onError(Object o) {
                ApiError error = (ApiError)o;
                handleError(error);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject)o;
                handleResponse(result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("DING", "DingServiceImpl", "send:" + error.errorCode + ", " + error.errorMsg);
                callback.onError(error);
            }

            public void handleResponse(JSONObject result) {
                if (callback != null) {
                    boolean success = result.getBooleanValue("success");
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                    }
                }
            }
        });

    }

    /**
     * Marks one ding read for the given scene through /gov/ding/markRead.json and reports true, or
     * an ApiError, through the callback.
     */
    @Override
    public void markDingRead(String dingId, String scene, SignCallback<Boolean> callback) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // dingId and scene are passed exactly as received; no empty check happens before the
        // request is sent.
        builder.setBaseUrl(baseUrl)
                .setPath("/gov/ding/markRead.json")
                .addParam("dingId", dingId)
                .addParam("scene", scene);

        networkRequester.request(builder.build(), new SignCallback() {
            @Override
            public void onError(Object o) {
                ApiError error = (ApiError)o;
                handleError(error);
            }

            @Override
            public void onSuccess(Object o) {
                JSONObject result = (JSONObject)o;
                handleResponse(result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("DING", "DingServiceImpl", "markRead:" + error.errorCode + ", " + error.errorMsg);
                callback.onError(error);
            }

            // A false or missing "success" flag ends as an ApiError built from responseCode and
            // responseMessage.
            public void handleResponse(JSONObject result) {
                if (callback != null) {
                    boolean success = result.getBooleanValue("success");
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                    }
                }
            }
        });

    }

    /**
     * Sends dingId as the accountId parameter to /ding/markReadAll through NetworkService and
     * hands the result to the callback on a ThreadPool thread.
     */
    @Override
    public void deleteDing(String dingId, final SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // Without a NetworkService the method returns at once and the callback is never called.
        if (networkService == null) {
            return;
        }
        // This request sets no base URL, unlike the NetworkRequester calls above.
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/ding/markReadAll")
                .addParam("accountId", dingId)
                .build();
        // execute3 returns the response directly, so the result already exists when the Runnable
        // is queued; the Runnable only moves delivery to a pool thread.
        final SignResponse<Boolean> result = networkService.execute3(request, Boolean.class);
        // ThreadPool runs the callback, so the caller must not assume it runs on the thread that
        // called this method.
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handleMarkAllReadResult(result, callback);
            }
        });
    }

    /**
     * Turns a Boolean SignResponse into callback calls and is shared by nothing else.
     */
    private static void handleMarkAllReadResult(SignResponse<Boolean> result, SignCallback callback) {
        // Success needs data to be exactly true: null data or false both go to onError with the
        // response's own result object.
        if (result.getData() != null && result.getData()) {
            callback.onSuccess(true);
        } else {
            callback.onError(result.getResult());
        }
    }

    /**
     * Same flow as deleteDing, but against /ding/comment/markReadAll with accountId passed through
     * unchanged.
     */
    @Override
    public void recallDing(String accountId, final SignCallback<Boolean> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        if (networkService == null) {
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .setPath("/ding/comment/markReadAll")
                .addParam("accountId", accountId)
                .build();
        // The response is fetched on the calling thread; only the callback is moved to the pool.
        final SignResponse<Boolean> result = networkService.execute3(request, Boolean.class);
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handleMarkAllCommentsResult(result, callback);
            }
        });
    }

    /**
     * Success only when data is non-null and true; any other value passes result.getResult() to
     * onError.
     */
    private static void handleMarkAllCommentsResult(SignResponse<Boolean> result, SignCallback callback) {
        if (result.getData() != null && result.getData()) {
            callback.onSuccess(true);
        } else {
            callback.onError(result.getResult());
        }
    }

    /**
     * Loads one page of the ding list for a tab and cursor, then fills in each creator's avatar
     * before returning the DingListModel.
     */
    @Override
    public void fetchDingList(String tab, String startCursor, String direction, SignCallback<DingListModel> callback) {
        // With a null callback nothing is requested, since there would be no one to tell.
        if (callback != null) {
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkService networkService = TaurusSdk.getService(NetworkService.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // The page size is fixed at 20, while tab, startCursor and direction are passed as
            // given.
            builder.setBaseUrl(baseUrl)
                    .setPath("/ding/query/list.json")
                    .addParam("tab", tab)
                    .addParam("startCursor", startCursor)
                    .addParam("direction", direction)
                    .addParam("pageSize", "20");

            // executeAsync parses the reply into DingListModel itself, so the success path
            // receives a typed model rather than raw JSON.
            networkService.executeAsync(builder.build(), DingListModel.class, new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    DingListModel dingList = (DingListModel)o;
                    handleDingList(dingList);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("DING", "DingServiceImpl", "queryDingList:" + error.errorCode + ", " + error.errorMsg);
                    callback.onError(error);
                }

                // Missing data, a missing list and a failed avatar lookup all still end in
                // onSuccess; only the request error path calls onError.
                public void handleDingList(DingListModel data) {
                    // A null model is replaced with an empty DingListModel, so the caller always
                    // receives a non-null model on success.
                    if (data == null) {
                        TaurusLogger.error("DING", "DingServiceImpl", "queryDingList: data is empty");
                        callback.onSuccess(new DingListModel());
                        return;
                    }
                    final List<DingListInfo> dingList = data.dingList;
                    // Without a ding list there are no creators to resolve, so the model goes back
                    // unchanged.
                    if (dingList == null) {
                        callback.onSuccess(data);
                        return;
                    }
                    // Collects one creator ID per ding, duplicates included; two dings by the same
                    // creator add that ID twice.
                    List<String> accountIds = new ArrayList<>(dingList.size());
                    for (DingListInfo dingInfo : dingList) {
                        accountIds.add(dingInfo.creator.userId);
                    }

                    // The callback runs only after the user lookup finishes, on success or
                    // failure.
                    ContactUtils.loadUsers(accountIds).subscribe(new Consumer<List<User>>() {
                        @Override
                        public void accept(List<User> users) throws Exception {
                            // Each returned user is compared with every ding, so all dings by the
                            // same creator get the avatar. For example, 3 users and 20 dings make
                            // 60 comparisons; dings whose creator was not returned keep their old
                            // avatar.
                            for (User staff : users) {
                                for (DingListInfo ding : dingList) {
                                    if (ding.creator.userId.equals(staff.accountId)) {
                                        ding.creator.avatar = staff.avatar;
                                    }
                                }
                            }

                            callback.onSuccess(data);
                            TaurusLogger.error("DING", "DingServiceImpl", "queryDingList:end");
                        }
                    }, new Consumer<Throwable>() {
                        // A failed lookup is logged and the list is returned without avatars
                        // instead of failing the page.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            TaurusLogger.errorWithThrowable("DING", "DingServiceImpl", "queryDingList#getStaffList:", throwable);
                            callback.onSuccess(data);
                            TaurusLogger.error("DING", "DingServiceImpl", "queryDingList:end");
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches a ding's read and unread receivers from /gov/ding/readList.json and returns a
     * DingReadInfoModel with full User records in its two lists.
     */
    @Override
    public void ackDing(String dingId, SignCallback callback) {
        // Without a callback nothing is requested.
        if (callback != null ) {
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.setBaseUrl(baseUrl)
                    .setPath("/gov/ding/readList.json")
                    .addParam("dingId", dingId);
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("DING", "DingServiceImpl", "queryDingReadInfo:" + error.errorCode + ", " + error.errorMsg);
                    callback.onError(error);
                }

                // Unlike the handlers above, this one does not check a null callback, which the
                // guard at the start of the method already rules out.
                public void handleResponse(JSONObject result) {
                    JSONObject data = result.getJSONObject("data");
                    // Missing data ends as success with an empty DingReadInfoModel, so the caller
                    // cannot tell it apart from a ding with no receivers.
                    if (data == null) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadInfo: data is empty");
                        callback.onSuccess(new DingReadInfoModel());
                        return;
                    }
                    // Data is turned back into a JSON string and parsed again into
                    // DingReadUnreadModel; a parse failure also ends as success with an empty
                    // model.
                    DingReadUnreadModel dingReadUnreadModel;
                    try {
                        dingReadUnreadModel = JSONObject.parseObject(data.toJSONString(), DingReadUnreadModel.class);
                    } catch (Exception e) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadInfo: json parse error:" + data.toJSONString());
                        callback.onSuccess(new DingReadInfoModel());
                        return;
                    }
                    // accountIds joins both lists for a single lookup, while readIds and unReadIds
                    // remember which list each ID came from.
                    List<String> accountIds = new ArrayList<>();
                    final List<String> readIds = new ArrayList<>();
                    final List<String> unReadIds = new ArrayList<>();
                    if (dingReadUnreadModel.readList != null) {
                        for (DingModel.Target target : dingReadUnreadModel.readList) {
                            accountIds.add(target.userId);
                            readIds.add(target.userId);
                        }
                    }
                    if (dingReadUnreadModel.unreadList != null) {
                        for (DingModel.Target target : dingReadUnreadModel.unreadList) {
                            accountIds.add(target.userId);
                            unReadIds.add(target.userId);
                        }
                    }
                    // One lookup for all receivers avoids a separate request for each list.
                    ContactUtils.loadUsers(accountIds).subscribe(new Consumer<List<User>>() {
                        @Override
                        public void accept(List<User> users) throws Exception {
                            // The result model is built fresh with empty lists, so a lookup that
                            // returns no users gives two empty lists instead of nulls.
                            DingReadInfoModel model = new DingReadInfoModel();
                            model.readList = new ArrayList<>();
                            model.unreadList = new ArrayList<>();
                            // Users are sorted by membership: a user in both ID lists lands in
                            // both result lists, and IDs the lookup did not return are left out.
                            for (User staff : users) {
                                if (readIds.contains(staff.accountId)) {
                                    //已读列表
                                    model.readList.add(staff);
                                }
                                if (unReadIds.contains(staff.accountId)) {
                                    //未读列表
                                    model.unreadList.add(staff);
                                }
                            }
                            callback.onSuccess(model);
                        }
                    }, new Consumer<Throwable>() {
                        // A failed lookup is logged and answered with an empty model through
                        // onSuccess, not onError.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            TaurusLogger.error("DING", "DingServiceImpl", "getStaffByAccountIds:" + throwable);
                            callback.onSuccess(new DingReadInfoModel());
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads read counts page by page from /gov/ding/batchLoad.json, starting at a cursor, and
     * returns them as DingReadCountInfo items.
     */
    @Override
    public void fetchDingReadCounts(String cursor, int pageSize, SignCallback<List<DingReadCountInfo>> callback) {
        if(callback != null){
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // An empty or null cursor is sent as "" and a pageSize of 0 as "20"; for example,
            // (null, 0) sends startCursor="" and pageSize=20, while ("abc", 50) sends them
            // unchanged.
            builder.setBaseUrl(baseUrl)
                    .setPath("/gov/ding/batchLoad.json")
                    .addParam("startCursor",TextUtils.isEmpty(cursor)? "":cursor)
                    .addParam("pageSize",pageSize==0? "20":String.valueOf(pageSize));
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: data is empty");
                    callback.onError(error);
                }

                // The list is nested: the reply's "data" object holds another "data" array with
                // the entries.
                public void handleResponse(JSONObject result) {
                    JSONObject data = result.getJSONObject("data");
                    // A missing outer data gives an empty list through onSuccess.
                    if (data == null) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: data is empty");
                        callback.onSuccess(new ArrayList<>(0));
                        return;
                    }
                    // A missing inner array or a parse failure is caught and also answered with an
                    // empty list, so this path never calls onError.
                    try {
                        List<DingReadCountInfo> dings = JSON.parseArray(data.getJSONArray("data").toJSONString(), DingReadCountInfo.class);
                        callback.onSuccess(dings);
                    } catch (Exception e) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: json parse error:" + data.toJSONString());
                        callback.onSuccess(new ArrayList<DingReadCountInfo>(0));
                    }
                }
            });
        }
    }

    /**
     * Sends a non-empty dingId to /ding/withdrawn and reports true or an ApiError.
     */
    @Override
    public void pinDing(String dingId, SignCallback<Boolean> callback) {
        // With a null callback or an empty dingId the method does nothing and the callback is not
        // called.
        if(callback!=null && !TextUtils.isEmpty(dingId)){
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Only dingId is sent; the server works out the rest from it.
            builder.setBaseUrl(baseUrl)
                    .setPath("/ding/withdrawn")
                    .addParam("dingId",dingId);
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: data is empty");
                    callback.onError(error);
                }

                // The inner null check repeats the outer guard, so a successful reply always
                // reaches the callback.
                public void handleResponse(JSONObject result) {
                    if (callback != null) {
                        boolean success = result.getBooleanValue("success");
                        if (success) {
                            callback.onSuccess(true);
                        } else {
                            callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends a non-empty dingId to /ding/markDeleted and reports true or an ApiError.
     */
    @Override
    public void cancelDing(String dingId, SignCallback<Boolean> callback) {
        if(callback!=null && !TextUtils.isEmpty(dingId)){
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Skipped entirely with a null callback or empty dingId, as the guard above decides.
            builder.setBaseUrl(baseUrl)
                    .setPath("/ding/markDeleted")
                    .addParam("dingId",dingId);
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: data is empty");
                    callback.onError(error);
                }

                public void handleResponse(JSONObject result) {
                    if (callback != null) {
                        boolean success = result.getBooleanValue("success");
                        if (success) {
                            callback.onSuccess(true);
                        } else {
                            callback.onError(new ApiError(result.getString("responseCode"), result.getString("responseMessage")));
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads one ding from /ding/getDetail, marks whether the current user sent it, sets its read
     * state and fills the creator's avatar before returning the DingModel.
     */
    @Override
    public void getDingDetail(String dingId, SignCallback<DingModel> callback) {
        // Nothing is requested when the callback is null or dingId is empty.
        if(callback!=null && !TextUtils.isEmpty(dingId)){
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.setBaseUrl(baseUrl)
                    .setPath("/ding/getDetail")
                    .addParam("dingId",dingId);
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "DingServiceImpl", "queryDingReadCountInfo: data is empty");
                    callback.onError(error);
                }

                // A null reply or a missing "data" object ends in onError with a localized data
                // error, unlike the list methods, which answer with empty success.
                public void handleResponse(JSONObject result) {
                    // Checking data here lets handleData assume the object exists.
                    if (result == null || result.getJSONObject("data") == null) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "dingdetail: data is empty");
                        callback.onError(new ApiError("-1", TaurusManager.getApplication().getString(StringResources2.Strings.im_data_error)));
                        return;
                    }
                    handleData(result);
                }

                // Every step inside the try block, parsing and field access alike, reports failure
                // as the same localized data error.
                private void handleData(JSONObject result) {
                    try {
                        final DingModel mDingModel = JSONObject.parseObject(result.getJSONObject("data").toJSONString(), DingModel.class);
                        // isSent is true when the creator's user ID equals the session user ID; a
                        // null creator or creator ID throws here and ends in the catch below.
                        mDingModel.isSent = mDingModel.creator.userId.equals(SessionManager.getInstance().getUserId());
                        // For received dings the read state comes from the first receiver; with no
                        // receivers the parsed readStatus stays as it is.
                        if (!mDingModel.isSent) {
                            mDingModel.readStatus = !CollectionUtils.isEmpty(mDingModel.receivers) ?
                                    mDingModel.receivers.get(0).readStatus : mDingModel.readStatus;
                        }
                        // Only the creator's ID is looked up, since the avatar is needed only for
                        // the creator.
                        List<String> accountIds = new ArrayList<>();
                        accountIds.add(mDingModel.creator.userId);

                        // The callback runs after the lookup, so the caller receives the model
                        // with the avatar already set.
                        ContactUtils.loadUsers(accountIds).subscribe(new Consumer<List<User>>() {
                            @Override
                            public void accept(List<User> users) throws Exception {
                                for (User staff : users) {
                                    if (mDingModel.creator.userId.equals(staff.accountId)) {
                                        mDingModel.creator.avatar = staff.avatar;
                                    }
                                }
                                callback.onSuccess(mDingModel);
                            }
                        }, new Consumer<Throwable>() {
                            // A failed lookup still returns the model, just without the resolved
                            // avatar.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                TaurusLogger.errorWithThrowable("DING", "DingServiceImpl", "dingdetail#getStaffList:", throwable);
                                callback.onSuccess(mDingModel);
                            }
                        });
                    } catch (Exception e) {
                        // The caller is told before the log line is written, so the reply JSON
                        // appears in the log after the error is delivered.
                        callback.onError(new ApiError("-1", TaurusManager.getApplication().getString(StringResources2.Strings.im_data_error)));
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "dingdetail: json parse to object error:" + result.toJSONString());
                    }
                }
            });
        }
    }

    /**
     * Asks /rpc/dingCheck/appDingCheck about each receiver on behalf of the current user and
     * tenant and returns a DingReceiverCheckModel for each entry in the reply.
     */
    @Override
    public void checkDingReceivers(List<String> accountIds, SignCallback<List<DingReceiverCheckModel>> callback) {
        // Nothing happens with a null callback or an empty ID list; a null list throws at the
        // size() call.
        if(callback!=null && accountIds.size()>0){
            String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
            NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Sender and tenant come from the session; the IDs are added with addParams as one
            // list parameter.
            builder.setBaseUrl(baseUrl)
                    .setPath("/rpc/dingCheck/appDingCheck")
                    .addParam("senderUserId",SessionManager.getInstance().getUserId())
                    .addParam("tenantId",SessionManager.getInstance().getRealmId())
                    .addParams("receiveUserIds",accountIds);
            networkRequester.request(builder.build(), new SignCallback() {
                @Override
                public void onError(Object o) {
                    ApiError error = (ApiError)o;
                    handleError(error);
                }

                @Override
                public void onSuccess(Object o) {
                    JSONObject result = (JSONObject)o;
                    handleResponse(result);
                }

                public void handleError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "DingServiceImpl", "dingCheck: data is empty");
                    callback.onError(error);
                }

                public void handleResponse(JSONObject result) {
                    // A missing body ends as success with an empty list. Callers cannot tell this
                    // apart from a check with no findings. An unparsable array is an error.
                    if (result == null || result.get("data") == null) {
                        TaurusLogger.error("_IM_GD_", "DingServiceImpl", "dingCheck: data is empty");
                        callback.onSuccess(new ArrayList<>());
                        return;
                    }
                    handleData(result);
                }

                // Parses the "data" array into check models; a value that is not an array or
                // cannot be parsed ends in onError with the localized data error.
                public void handleData(JSONObject result) {
                    try {
                        List<DingReceiverCheckModel> mDingReceiverCheckModels = JSONObject.parseArray(result.getJSONArray("data").toJSONString(), DingReceiverCheckModel.class);
                        // The parsed list is cast to ArrayList before being handed to the
                        // callback.
                        callback.onSuccess((ArrayList) mDingReceiverCheckModels);
                    } catch (Exception e) {
                        callback.onError(new ApiError("-1", TaurusManager.getApplication().getString(StringResources2.Strings.im_data_error)));
                    }
                }
            });
        }
    }

    /**
     * Builds a URL-type ding from an external model and sends it to the users named by accountIds;
     * the outcome is only logged, because this method has no callback.
     */
    @Override
    public void sendExternalDing(String sourceId, String extra, ExternalDingModel dingModel, List<String> accountIds) {
        // A null model ends the call with nothing sent.
        if (dingModel == null) {
            return;
        }
        // The content model is fixed as an "app" body of the URL kind with receiverType 2, and the
        // external model's fields are copied into URLDing.
        DingContentModel dingContentModel = new DingContentModel();
        dingContentModel.bodyType = "app";
        dingContentModel.dingId = "URL";
        dingContentModel.receiverType = 2;
        dingContentModel.recipient = new URLDing(dingModel.bizName, dingModel.title, dingModel.bizType,dingModel.text,
                dingModel.iconMediaId, dingModel.content, dingModel.url, dingModel.URLPC, dingModel.extension);
        ChatDingContentComponent dingSendUtil = new ChatDingContentComponent();

        // "H5K" is the default source type; it changes only in the conversation branch below.
        dingSendUtil.sourceType = "H5K";
        // Source info is attached only when both sourceId and extra are non-empty.
        if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(extra)) {
            DingSourceInfo source = new DingSourceInfo();
            source.sourceId = sourceId;
            source.extra = extra;

            // The conversation is looked up only in memory; if it is not loaded, the ding goes out
            // without source info and the "H5K" type stays.
            Conversation conversation = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(sourceId);
            if (conversation != null) {
                source.sourceName = conversation.title();
                dingContentModel.body = source;
                dingSendUtil.sourceType = "GK";
            } else {
                TaurusLogger.error("_IM_GD_", "DingServiceImpl", "sendDing no localConversation");
            }
        }
        // This callback receives the resolved users and performs the send; errors here are only
        // logged.
        SignCallback callBack = new SignCallback() {
            @Override
            public void onError(Object o) {
                ApiError error = (ApiError)o;
                handleError(error);
            }

            @Override
            public void onSuccess(Object o) {
                List<User> users = (List<User>)o;
                handleUsers(users);
            }

            public void handleError(ApiError error) {
                TaurusLogger.error("_IM_GD_", "DingServiceImpl", "callBack:" + error.errorMsg + ", " + error.errorCode);
            }

            // A null user list sends nothing.
            public void handleUsers(List<User> users) {
                if (users != null) {
                    // Users are appended to the model's own receivers, so receivers and
                    // receiverIds grow in step, one entry per user.
                    dingContentModel.receivers.addAll(users);
                    for (User contact : users) {
                        // receiverIds gets each user's name, with "" in place of a null name.
                        dingContentModel.receiverIds.add(contact.name == null ? "" : contact.name);
                    }
                    // The result is observed on the main thread and only logged: true means sent,
                    // false or an exception means failed.
                    dingSendUtil.sendDing("app", dingContentModel).observeOn(SchedulerProvider.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                TaurusLogger.info("_IM_GD_", "DingServiceImpl", "send ding success");
                            } else {
                                TaurusLogger.error("_IM_GD_", "DingServiceImpl", "send ding failure");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            TaurusLogger.error("_IM_GD_", "DingServiceImpl", "sendDing failed:" + throwable.getMessage());
                        }
                    });
                }
            }
        };
        // Account IDs are parsed to longs for fetchUsers; an ID that is not a number is skipped
        // after its stack trace is printed. For example, ["12", "x", "34"] gives [12, 34].
        List<Long> receiverIds = new ArrayList<>();
        for (String accountId : accountIds) {
            try {
                // Long.parseLong rejects blanks, letters and values outside the long range, and
                // each such ID is dropped.
                receiverIds.add(Long.parseLong(accountId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Resolving users is what starts the send; the content model is complete only after the
        // callback above has added the receivers.
        dingSendUtil.fetchUsers(receiverIds, callBack);
    }

    /**
     * Checks the JS-API parameters for a new ding and opens DingCreateActivity with a
     * JsApiDingModel, reporting bad parameters through callback.onError with code "2".
     */
    @Override
    public void sendDingFromJson(Context context, org.json.JSONObject json, TinyJsCallback callback, int sendIdentity) {
        try {
            String type = "text";
            // "users" is parsed as a JSON array of strings; bad JSON throws and is reported by the
            // outer catch as "param error!".
            List<String> receivers = JSON.parseArray(json.optString("users"), String.class);
            String text = json.optString("text");
            String alertType = json.optString("alertType");
            if (!json.isNull("bizType")) {
                json.optInt("bizType");
            }
            if (!json.isNull("alertDate")) {
                org.json.JSONObject dateJson = json.optJSONObject("alertDate");
                if (dateJson != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("format", dateJson.optString("title"));
                    jsonObject.put("value", dateJson.optString("url"));
                }
            }
            String corpId = json.optString("corpId");
            // optInt returns 0 when "type" is missing, so a call without a type counts as type 0.
            int dingType = json.optInt("type");
            // Only types 0 and 2 pass; any other value, for example 1 or 3, fails with "param
            // error".
            if (dingType != 2 && dingType != 0) {
                //触发未定义的type类型
                callback.onError(createError("2", "param error"));
                return;
            }
            boolean disableSelectUser = json.optBoolean("disableSelectUser");
            boolean disableEditText = json.optBoolean("disableEditText");

            // When the user may not choose receivers, the list must be non-empty, so the
            // receiver-type branch below can read receivers.size() without a null check.
            if (disableSelectUser && (receivers == null || receivers.size() == 0)) {
                callback.onError(createError("2", " users can't be empty"));
                return;
            }
            // The model is created before type-specific checks so the attachment branch can attach
            // its URLDing to it.
            JsApiDingServiceImpl.JsApiDingModel jsApiDingModel = new JsApiDingServiceImpl.JsApiDingModel(receivers, corpId, "" + alertType.toString(), text, 0);
            //type,url字段类型
            if (dingType == 2) {
                // Type 2 needs an "attachment" object; without one the call fails.
                org.json.JSONObject jsonObject = json.optJSONObject("attachment");
                if (jsonObject == null) {
                    callback.onError(createError("2", "attachent can't be empty"));
                    return;
                }
                String bizName = jsonObject.optString("bizName");
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                String URLPC = jsonObject.optString("urlPc");
                String iconMediaId = jsonObject.optString("image");
                String content = jsonObject.optString("text");
                // First check: each required attachment field must be non-empty; urlPc is the only
                // field that may be empty.
                if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(iconMediaId) || TextUtils.isEmpty(content)) {
                    callback.onError(createError("2", "attachment param can't be empty"));
                    return;
                }
                // Second check: whitespace-only values fail as "blank", for example a title of "
                // ".
                if (bizName.trim().length() == 0 || title.trim().length() == 0 || url.trim().length() == 0 || iconMediaId.trim().length() == 0 || content.trim().length() == 0) {
                    callback.onError(createError("2", "attachment param can't be blank"));
                    return;
                }
                // The outer text is limited to 5000 characters after trimming; 5001 fails.
                if (text.trim().length() > 5000) {
                    callback.onError(createError("2", "text length > 5000"));
                    return;
                }
                // Text for which EncryptUtil.hasWaterMask returns true is rejected.
                if (EncryptUtil.hasWaterMask(text)) {
                    callback.onError(createError("2", "text can't contain sensitive words"));
                    return;
                }
                // bizName and title are each limited to 50 trimmed characters and content to 500;
                // a 51-character title fails.
                if (bizName.trim().length() > 50) {
                    callback.onError(createError("2", "attachent bizName length > 50"));
                    return;
                }
                if (title.trim().length() > 50) {
                    callback.onError(createError("2", "attachent title length > 50"));
                    return;
                }
                if (content.trim().length() > 500) {
                    callback.onError(createError("2", "attachent text length > 500"));
                    return;
                }
                // The watermark check runs on the joined attachment fields, so urlPc is checked
                // here as well.
                if (EncryptUtil.hasWaterMask(bizName + title + url + URLPC + content)) {
                    callback.onError(createError("2", "attachment param contain sensitive words"));
                    return;
                }

                // The URLDing gets an empty bizType and extension; the outer text and attachment
                // fields fill the rest.
                URLDing vo = new URLDing(bizName, title, "", text, iconMediaId, content, url, URLPC, "");
                jsApiDingModel.setVo(vo);
                // "URL" is handed to the activity as DingContentType; type 0 keeps the default
                // "text".
                type = "URL";
            } else if (dingType == 1) {
                type = "picture";
            } else {
                if (TextUtils.isEmpty(text)) {
                    callback.onError(createError("2", "text can't be empty"));
                    return;
                }
                if (text.trim().length() > 5000) {
                    callback.onError(createError("2", "text length > 5000"));
                    return;
                }
                if (EncryptUtil.hasWaterMask(text)) {
                    callback.onError(createError("2", "text can't contain sensitive words"));
                    return;
                }
            }
            //选择人和内容不可编辑
            jsApiDingModel.setEnableChooseReceiver(!disableSelectUser);
            // The activity gets the inverse of each disable flag.
            jsApiDingModel.setEnableEditText(!disableEditText);
            //设置jsApiDingModel 里的接受类型
            if (!disableSelectUser) {
                // Receiver type is 2 when the user may pick receivers; otherwise 1 for several
                // fixed receivers and 0 for one. For example, disableSelectUser true with
                // ["a","b"] gives 1, with ["a"] gives 0.
                jsApiDingModel.setReceiverType(2);
            } else {
                if (receivers.size() > 1) {
                    jsApiDingModel.setReceiverType(1);
                } else {
                    jsApiDingModel.setReceiverType(0);
                }
            }
            // sendIdentity is stored on the model as received.
            jsApiDingModel.setSendIdentity(sendIdentity);
            // The activity is started from the given context; the callback gets no result here,
            // only errors from the checks above.
            Intent intent = new Intent(context, DingCreateActivity.class);
            intent.putExtra("JsApiDingModel", jsApiDingModel);
            intent.putExtra("DingContentType", type);
            intent.putExtra("DingSourceType", "JsApi");
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception during the checks, such as bad "users" JSON, is turned into a generic
            // parameter error.
            callback.onError(createError("2", "param error!"));
            TaurusLogger.debug("_IM_GD_", "DingServiceImpl", "isv create ding -- param error");
        }
    }

    /**
     * Returns the alias from DingMessageUtils unchanged.
     */
    @Override
    public String getDingBizType() {
        return DingMessageUtils.getDingAlias();
    }

    /**
     * A message counts as a ding when its private extension exists and its msgType is exactly
     * "ding".
     */
    private boolean isDingMessage(Message message) {
        Map<String, String> privateExtension = message.privateExtension();
        // Calling equals on the constant keeps a missing msgType from throwing.
        return privateExtension != null && "ding".equals(privateExtension.get("msgType"));
    }

    /**
     * Wraps a code and message in JsApiError for the JS-API callback.
     */
    private JsApiError createError(String code, String msg) {
        return new JsApiError(code, msg);
    }
}
