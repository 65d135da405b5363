/*
 * Implements the IM group service as a set of server calls: fetching and refreshing group QR
 * codes, resolving a group from a token and checking membership, joining a group by QR token or by
 * cid, and publishing, listing, reading, deleting and marking read group announcements. The QR,
 * token and join calls build a request against baseUrl and hand it to NetworkRequester with a
 * callback, while refreshGroupInfo uses NetworkService asynchronously. The announcement methods
 * move onto ThreadPool's IO executor, call NetworkService.execute synchronously, and post the
 * result back through ThreadPool.post to a small static delivery helper. Announcement bodies are
 * checked for sensitive words and encrypted per conversation before upload, and decrypted after
 * download, with the cid as the key parameter each time.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.group.GroupAnnounceInfo;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementItem;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementList;
import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.taurus.im.base.model.group.GroupMemberReadInfo;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Arrays;
import java.util.List;

/**
 * IM 群服务：群二维码、加群与群公告
 */
public class ConversationGroupService implements IMGroupService {
    /**
     * Resolved once per instance from the environment config. Only the QR, group-info and join
     * requests use it; the announcement requests below set a path without a base URL.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getDomain(2);

    /**
     * May be null when the service is not registered, in which case isSensitiveWord lets every
     * text through.
     */
    private DingguardSdkBridge sensitiveWordChecker;

    public ConversationGroupService() {
        sensitiveWordChecker = TaurusSdk.getService(DingguardSdkBridge.class);
    }

    /**
     * A null callback makes the call a no-op because there is nowhere to report. An empty groupId
     * fails at once with code -1 and sends no request. Otherwise NetworkRequester parses the
     * response into GroupQrCode and hands it straight to the caller's callback.
     */
    @Override
    public void getGroupQrCode(String groupId, SignCallback<GroupQrCode> callback) {
        if (callback == null)
            return;

        if (TextUtils.isEmpty(groupId)) {
            callback.onError(new ApiError("-1", "groupId is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl).setPath("/qr/acquireQrCode")
                .addParam("bizId", groupId)
                .addParam("scene", "group");

        TaurusSdk.getService(NetworkRequester.class).request(builder.build(), callback);
    }

    /**
     * Same contract as getGroupQrCode, but it calls the refresh path and also needs the previous
     * qrToken. If either value is empty the callback gets -1 and no network call is made.
     */
    @Override
    public void fetchGroupQrCode(String groupId, String qrToken, SignCallback<GroupQrCode> callback) {
        if (callback == null)
            return;

        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(qrToken)) {
            callback.onError(new ApiError("-1", "groupId or token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl).setPath("/qr/refreshQrCode")
                .addParam("bizId", groupId)
                .addParam("token", qrToken)
                .addParam("scene", "group");

        TaurusSdk.getService(NetworkRequester.class).request(builder.build(), callback);
    }

    /**
     * Resolves group info from a token, then asks the local IM engine for the conversation with
     * info.groupId so it can set isMember before answering. The inner callbacks hold on to the
     * caller's callback, so the early return on null is what keeps them from failing.
     */
    @Override
    public void getGroupInfo(String token, SignCallback<GroupInfo> callback) {
        if (callback == null)
            return;

        if (TextUtils.isEmpty(token)) {
            callback.onError(new ApiError("-1", "token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl).setPath("/im/getGroupByToken")
                .addParam("value", token);

        TaurusSdk.getService(NetworkRequester.class).request(builder.build(), new SignCallback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo info) {
                // The membership lookup starts only after the server call succeeds. Its result
                // sets isMember but never turns a server success into an error.
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>(){

                    @Override
                    public void onSuccess(Conversation conversation) {
                        handleConversation(conversation);
                    }

                    // isMember keeps whatever value the parsed GroupInfo already holds.
                    @Override
                    public void onException(String code, String reason) {
                        // 接口返回失败也正常返回群数据
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onProgress(Conversation object, int progress) {
                        onConversationProgress(object, progress);
                    }
                    // No conversation means the user is not in the group. Otherwise membership
                    // needs status NORMAL, so any other status also gives isMember false.
                    public void handleConversation(Conversation conversation) {
                        if (conversation == null) {
                            info.isMember = false;
                        } else {
                            info.isMember = conversation.status() == Conversation.ConversationStatus.NORMAL;
                        }

                        callback.onSuccess(info);
                    }

                    public void onConversationProgress(Conversation object, int progress) {}

                }, info.groupId);

            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Reloads group info by cid through NetworkService's async API, which parses the response into
     * GroupInfo and hands back an Object that is cast here. Unlike the token path, it does not
     * check membership. The empty-cid branch calls the callback without a null check, so callers
     * must pass one.
     */
    @Override
    public void refreshGroupInfo(String cid, SignCallback<GroupInfo> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onError(new ApiError("-1", "cid is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl)
                .setPath("/im/group/read.json")
                .addParam("cid", cid);
        TaurusSdk.getService(NetworkService.class).executeAsyncWithCallback(builder.build(), GroupInfo.class, new SimpleNetworkCallback() {
            @Override
            public void onError(ApiError error) {
                // The error is logged only when it is non-null, but it is forwarded as is.
                if (error != null) {
                    ImLog.logError("IMGroupServiceImpl", "getGroupInfoByCid onError = " + error.errorCode + "," + error.errorMsg);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(Object model) {
                if (callback != null) {
                    callback.onSuccess((GroupInfo)model);
                }
            }
        });
    }

    /**
     * Sends the QR token and sourceType, the latter as the reason parameter, to the join-by-QR
     * path and answers with a Boolean. A null callback ends the call before validation.
     */
    @Override
    public void removeGroupMembers(String token, String sourceType, SignCallback<Boolean> callback) {
        if (callback == null)
            return;

        if (TextUtils.isEmpty(token)) {
            callback.onError(new ApiError("-1", "token is empty!"));
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl).setPath("/im/joinGroupByQr")
                .addParam("token", token).addParam("reason", sourceType);

        TaurusSdk.getService(NetworkRequester.class).request(builder.build(), new SignCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                // The response is read as raw JSON. A true data field means success; otherwise
                // responseCode and responseMessage become the ApiError. fastjson reads a missing
                // data field as false, so that case is reported as an error too.
                boolean result = jsonResult.getBooleanValue("data");
                if (result) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(new ApiError(jsonResult.getString("responseCode"), jsonResult.getString("responseMessage")));
                }
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }


    /**
     * Delegates to setGroupAnnouncementTop with source fixed to search and its own source argument
     * sent as the reason. The net effect is a request to join the group identified by cid.
     */
    @Override
    public void setGroupName(String cid, String source, SignCallback<Boolean> callback) {
        setGroupAnnouncementTop(cid, "search", source, callback);
    }

    // 通过 cid 申请加入群聊
    @Override
    public void setGroupAnnouncementTop(String cid, String source, String desc, SignCallback<Boolean> callback) {
        // cid and source are both required. desc is optional and is sent as reason only when
        // non-empty. A null callback is allowed here: validation failures and results are then
        // simply not reported.
        if (TextUtils.isEmpty(cid)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "cid is empty!"));
            }
            return;
        }


        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                callback.onError(new ApiError("-1", "source is empty!"));
            }
            return;
        }

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(this.baseUrl).setPath("/im/group/join.json")
                .addParam("cid", cid).addParam("source", source);
        if (!TextUtils.isEmpty(desc)) {
            builder.addParam("reason", desc);
        }

        TaurusSdk.getService(NetworkRequester.class).request(builder.build(), new SignCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                // A null callback skips reading the result entirely.
                if (callback == null)
                    return;
                boolean result = jsonResult.getBooleanValue("data");
                if (result) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(new ApiError(jsonResult.getString("responseCode"), jsonResult.getString("responseMessage")));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (error != null) {
                    ImLog.logError("IMGroupServiceImpl", "joinGroupBySearch onError = " + error.errorCode + "," + error.errorMsg);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }



    /**
     * Publishes with an empty announcement id, which makes publishAnnouncement take the publish
     * path rather than the update path.
     */
    @Override
    public void editGroupAnnouncement(String cid, String richTextContent, String tipsContent, String groupMessageContent, String scene, SignCallback<GroupAnnounceInfo> callback) {
        publishGroupAnnouncement(cid, "", richTextContent, tipsContent, groupMessageContent, scene, callback);
    }

    /**
     * Returns true only when the checker exists and blocks the text. Each blocked text is also
     * sent to UserTrackService as an operation event, with the text as payload, when that service
     * is available.
     */
    private boolean isSensitiveWord(String text) {
        if (sensitiveWordChecker == null) {
            return false;
        }
        boolean ret = sensitiveWordChecker.isBlocked(text);
        if (ret) {
            // 敏感词埋点
            UserTrackService trackService = TaurusSdk.getService(UserTrackService.class);
            if (trackService != null) {
                trackService.trackOperation("emm_sensitive_word_blocking", text, TaurusManager.getApplication().getString(R.string.im_check_sensitive_word), null);
            }
        }
        return ret;
    }

    /**
     * With the encryption feature off, the text is returned unchanged, so uploads are then
     * plaintext. With it on, encryption uses EncryptParams built from the cid. An
     * EncryptSdkException is logged and turned into null, which publishAnnouncement catches with
     * its empty check and reports as code 11002.
     */
    private String encryptText(String cid, String text) {
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            CryptoProvider encryptService = EncryptModuleHelper.getEncryptSdk2();
            try {
                return ((EncryptSdkImpl) encryptService).encryptTextWithService(new EncryptParams(0L, cid), text);
            } catch (EncryptSdkException e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "IMGroupServiceImpl", "encryptText:", e);
                return null;
            }
        }
        return text;
    }

    /**
     * Works the opposite way to encryptText but does not fail: a null result becomes an empty
     * string, and any exception is logged and the input returned unchanged. A non-null input
     * therefore always yields a non-null string. With the feature off, the input passes through.
     */
    private String decryptText(String cid, String text) {
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            CryptoProvider encryptService = EncryptModuleHelper.getEncryptSdk2();
            try {
                String value = encryptService.decryptText(new EncryptParams(0L, cid), text);
                return value == null ? "" : value;
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", "IMGroupServiceImpl", "decryptText:", e);
                return text;
            }
        }
        return text;
    }


    /**
     * Moves the blocking request onto the IO executor; the callback is later invoked through
     * ThreadPool.post.
     */
    @Override
    public void getGroupAnnouncementBanner(String cid, SignCallback<GroupAnnouncementBannerTip> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> fetchLatestAnnouncement(cid, callback));
    }

    /**
     * Posts one of three outcomes: the response error on failure, null for a success with no data,
     * or the banner with its tips decrypted. The banner's tipsContent is a JSON object whose
     * content field holds the encrypted string that publishAnnouncement wrote.
     */
    private void fetchLatestAnnouncement(final String cid, final SignCallback callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest req = new NetworkRequest.Builder()
                .setPath("/announcemnet/groupAnnouncement/latest")
                .addParam("cid", cid)
                .build();
        SignResponse<GroupAnnouncementBannerTip> response =  networkService.execute(req, GroupAnnouncementBannerTip.class);
        if (!response.isSuccess()) {
            ThreadPool.getInstance().post(() -> deliverError(callback, response));
            return;
        }
        if (response.getData() == null) {
            ThreadPool.getInstance().post(() -> deliverEmpty(callback));
            return;
        }

        // Any parse or decrypt exception in this block is logged and reported to the callback as
        // an error.
        try {
            GroupAnnouncementBannerTip banner = response.getData();
            // Reverses the publish encoding. For tipsContent {"type":1,"content":"E"}, E is
            // decrypted to a JSON text such as {"text":"hi"} and stored back as an object, giving
            // {"type":1,"content":{"text":"hi"}}. If tipsContent has no content field, the banner
            // is delivered unchanged.
            JSONObject tipsJO = JSON.parseObject(banner.tipsContent);
            if (tipsJO != null) {
                String encryptedContent = tipsJO.getString("content");
                if (encryptedContent != null) {
                    String content = decryptText(cid, encryptedContent);
                    tipsJO.put("content", JSON.parseObject(content));
                    banner.tipsContent = tipsJO.toJSONString();
                    // conversationId is set only when a content field was present; otherwise the
                    // banner keeps what the server sent.
                    banner.conversationId = cid;
                }
            }
            ThreadPool.getInstance().post(() -> deliverBanner(callback, banner));
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "IMGroupServiceImpl", "getLatestGroupAnnouncement:", e);
            // The caller gets a fixed -1 error rather than the exception itself.
            ThreadPool.getInstance().post(() -> callback.onError(new ApiError("-1", "tips content parse error!")));
        }
    }

    /**
     * The delivery helpers run wherever ThreadPool.post sends them, and each just forwards to the
     * untyped callback.
     */
    private static void deliverError(SignCallback callback, SignResponse response) {
        callback.onError(response.getError());
    }

    private static void deliverEmpty(SignCallback callback) {
        callback.onSuccess(null);
    }

    private static void deliverBanner(SignCallback callback, GroupAnnouncementBannerTip banner) {
        callback.onSuccess(banner);
    }

    /**
     * Note the argument order: the worker takes pageSize before direction.
     */
    @Override
    public void listGroupAnnouncements(String cid, String nextCursor, String direction, int pageSize, SignCallback<GroupAnnouncementList> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> fetchAnnouncementList(cid, nextCursor, pageSize, direction, callback));
    }

    /**
     * Fetches one page, then looks up the conversation to compute unread counts, decrypts each
     * item and posts the page. A page size of 0 becomes 20: pageSize 0 sends fetchSize "20", while
     * pageSize 15 sends "15". A null nextCursor goes through String.valueOf and is sent as the
     * text "null".
     */
    private void fetchAnnouncementList(final String cid, final String nextCursor, int pageSize, String direction, final SignCallback callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest req = new NetworkRequest.Builder()
                .setPath("/announcemnet/group/announcement/list")
                .addParam("cid", cid)
                .addParam("startCursor", String.valueOf(nextCursor))
                .addParam("fetchSize", String.valueOf((pageSize == 0 ? 20 : pageSize)))
                .addParam("direction", direction)
                .build();
        SignResponse<GroupAnnouncementList> response =  networkService.execute(req, GroupAnnouncementList.class);
        if (!response.isSuccess()) {
            ThreadPool.getInstance().post(() -> deliverListError(callback, response));
            return;
        }
        // A success with no data answers with an empty GroupAnnouncementList rather than null,
        // unlike the banner path.
        if (response.getData() == null) {
            ThreadPool.getInstance().post(() -> deliverEmptyList(callback));
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>(){

            @Override
            public void onSuccess(Conversation conversation) {
                handleConversation(conversation);
            }

            @Override
            public void onException(String code, String message) {
                // This failure is reported directly from the IM callback, without ThreadPool.post,
                // and the page already fetched is dropped.
                callback.onError(new ApiError(code, message));
            }

            @Override
            public void onProgress(Conversation object, int progress) {
                onConversationProgress(object, progress);
            }
            // unReadNum is the member total minus hasReadNum; for example, 50 members and 12 reads
            // give 38. When the conversation is missing, unReadNum keeps its server value. An item
            // with null richTextContent is decrypted from an empty string.
            public void handleConversation(Conversation conversation) {
                int total = conversation == null ? 0 : conversation.totalMembers();
                for (GroupAnnouncementItem item : response.getData().data) {
                    item.richTextContent = decryptText(cid, item.richTextContent == null ? "" : item.richTextContent);
                    if (conversation != null) {
                        item.unReadNum = total - item.hasReadNum;
                    }
                }
                ThreadPool.getInstance().post(() -> deliverSuccess(callback, response));
            }

            // Posted through ThreadPool like the other announcement results.
            private static void deliverSuccess(SignCallback callback, SignResponse response) {
                callback.onSuccess(response.getData());
            }

            public void onConversationProgress(Conversation object, int progress) {}
        }, cid);
    }

    private static void deliverListError(SignCallback callback, SignResponse response) {
        callback.onError(response.getError());
    }

    private static void deliverEmptyList(SignCallback callback) {
        callback.onSuccess(new GroupAnnouncementList());
    }

    /**
     * Runs publishAnnouncement on the IO executor. An empty groupAnnouncementId publishes a new
     * announcement; a non-empty one updates that announcement.
     */
    @Override
    public void publishGroupAnnouncement(String cid, String groupAnnouncementId, String richTextContent, String tipsContent, String groupMessageContent, String scene, SignCallback<GroupAnnounceInfo> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> publishAnnouncement(cid, richTextContent, tipsContent, groupMessageContent, callback, groupAnnouncementId, scene));
    }

    /**
     * Validates, screens, encrypts and uploads one announcement. tipsContent and
     * groupMessageContent must be JSON objects whose content field is itself an object; that inner
     * object is serialized, checked for sensitive words, encrypted, and written back as a string
     * under content. Failures before the request are reported directly on the executor thread:
     * 11001 for bad input, 11003 for sensitive words, 11002 for failed encryption. Only the server
     * result goes through ThreadPool.post.
     */
    private void publishAnnouncement(String cid, String richTextContent, String tipsContent, String groupMessageContent, SignCallback callback, String groupAnnouncementId, String scene) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(richTextContent) || TextUtils.isEmpty(tipsContent) || TextUtils.isEmpty(groupMessageContent)) {
            TaurusLogger.error("_IM_GD_", "IMGroupServiceImpl", "params is empty！");
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        String tipsContentStr = null;
        JSONObject tipsJO = JSON.parseObject(tipsContent);
        if (tipsJO != null) {
            JSONObject contentJO = tipsJO.getJSONObject("content");
            if (contentJO != null) {
                tipsContentStr = contentJO.toJSONString();
            }
        }
        if (TextUtils.isEmpty(tipsContentStr)) {
            TaurusLogger.error("_IM_GD_", "IMGroupServiceImpl", "bannerContentStr is empty！");
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }
        String msgContentStr = null;
        JSONObject msgJO = JSON.parseObject(groupMessageContent);
        if (msgJO != null) {
            JSONObject contentJO = msgJO.getJSONObject("content");
            if (contentJO != null) {
                msgContentStr = contentJO.toJSONString();
            }
        }
        if (TextUtils.isEmpty(msgContentStr)) {
            TaurusLogger.error("_IM_GD_", "IMGroupServiceImpl", "msgContentStr is empty！");
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        // 敏感词检测，有敏感词不能发
        // 对三部分内容进行检查
        if (isSensitiveWord(richTextContent) || isSensitiveWord(tipsContentStr) || isSensitiveWord(msgContentStr)) {
            TaurusLogger.error("_IM_GD_", "IMGroupServiceImpl", "content has sensitive words！");
            callback.onError(new ApiError("11003", TaurusManager.getApplication().getString(R.string.im_group_annc_sensitive_words)));
            return;
        }

        // 对三部分内容分别进行加密
        String richTextContentEncrypt = encryptText(cid, richTextContent);
        String tipsEncrypt = encryptText(cid, tipsContentStr);
        String msgContentEncrypt = encryptText(cid, msgContentStr);
        // encryptText returns null on failure, so the empty check catches it. With the feature
        // off, the plaintext passes, since it was already checked to be non-empty.
        if (TextUtils.isEmpty(richTextContentEncrypt) || TextUtils.isEmpty(tipsEncrypt) || TextUtils.isEmpty(msgContentEncrypt)) {
            TaurusLogger.error("_IM_GD_", "IMGroupServiceImpl", "encrypt fail！");
            callback.onError(new ApiError("11002", TaurusManager.getApplication().getString(R.string.im_msg_encrypt_fail)));
            return;
        }
        // Example: groupMessageContent {"type":1,"content":{"text":"hi"}} becomes
        // {"type":1,"content":"E"}, where E is the encrypted form of {"text":"hi"}.
        // richTextContent is sent encrypted as its own parameter.
        msgJO.put("content", msgContentEncrypt);
        tipsJO.put("content", tipsEncrypt);


        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        // The id decides the path: an empty id publishes, while a non-empty id updates and is also
        // sent as a parameter. Both paths parse the reply as GroupAnnounceInfo.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath(TextUtils.isEmpty(groupAnnouncementId) ?
                        "/announcemnet/groupAnnouncement/publishReturnMsgId" : "/announcemnet/groupAnnouncement/updateReturnMsgId")
                .addParam("cid", cid)
                .addParam("richTextContent", richTextContentEncrypt)
                .addParam("groupMessageContent", msgJO.toJSONString())
                .addParam("scene", scene)
                .addParam("tipsContent", tipsJO.toJSONString());
        if (!TextUtils.isEmpty(groupAnnouncementId)) {
            builder.addParam("groupAnnouncementId", groupAnnouncementId);
        }

        NetworkRequest req = builder.build();
        SignResponse<GroupAnnounceInfo> response =  networkService.execute(req, GroupAnnounceInfo.class);
        ThreadPool.getInstance().post(() -> deliverResult(response, callback));
    }

    /**
     * Success is judged by data alone: any non-null GroupAnnounceInfo is passed on, and otherwise
     * the response error is forwarded.
     */
    private static void deliverResult(SignResponse<GroupAnnounceInfo> response, SignCallback callback) {
        if (response.getData() == null) {
            callback.onError(response.getError());
        } else {
            callback.onSuccess(response.getData());
        }
    }



    /**
     * Deletes announcement groupAnnouncementId in conversation cid on the IO executor. Group
     * membership is not touched.
     */
    @Override
    public void dismissGroup(String cid, String groupAnnouncementId, SignCallback<Boolean> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> deleteAnnouncement(cid, groupAnnouncementId, callback));
    }

    /**
     * Empty ids fail with 11001 directly on the executor thread; otherwise the delete result is
     * posted back.
     */
    private static void deleteAnnouncement(String cid, String groupAnnouncementId, SignCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest req = new NetworkRequest.Builder()
                .setPath("/announcemnet/groupAnnouncement/delete")
                .addParam("cid", cid)
                .addParam("groupAnnouncementId", groupAnnouncementId)
                .build();
        SignResponse<Boolean> response =  networkService.execute(req, Boolean.class);
        ThreadPool.getInstance().post(() -> deliverDeleteResult(response, callback));
    }

    /**
     * Only a data value of true counts as success; false and missing both forward the response
     * error.
     */
    private static void deliverDeleteResult(SignResponse<Boolean> response, SignCallback callback) {
        if (response.getData() == null || !response.getData()) {
            callback.onError(response.getError());
        } else {
            callback.onSuccess(true);
        }
    }


    /**
     * Fetches read statistics for one announcement on the IO executor.
     */
    @Override
    public void getGroupMemberReadInfo(String cid, String groupAnnouncementId, SignCallback<GroupMemberReadInfo> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> fetchMemberReadInfo(cid, groupAnnouncementId, callback));
    }

    private static void fetchMemberReadInfo(String cid, String groupAnnouncementId,  SignCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest req = new NetworkRequest.Builder()
                .setPath("/announcemnet/groupAnnouncement/memberReadInfo")
                .addParam("cid", cid)
                .addParam("groupAnnouncementId", groupAnnouncementId)
                .build();
        SignResponse<GroupMemberReadInfo> response =  networkService.execute(req, GroupMemberReadInfo.class);
        ThreadPool.getInstance().post(() -> deliverReadInfo(response, callback));
    }

    /**
     * Unlike delete and mark-read, success comes from isSuccess, so a successful response with
     * null data reaches onSuccess as null.
     */
    private static void deliverReadInfo(SignResponse<GroupMemberReadInfo> response, SignCallback callback) {
        if (!response.isSuccess()) {
            callback.onError(response.getError());
        } else {
            callback.onSuccess(response.getData());
        }
    }


    /**
     * Wraps the single id in a one-element list and marks it read through addGroupMembers.
     */
    @Override
    public void quitGroup(String cid, String groupAnnouncementId, SignCallback<Boolean> callback) {
        addGroupMembers(cid, Arrays.asList(groupAnnouncementId), callback);
    }

    /**
     * Marks the listed announcements of cid as read, on the IO executor.
     */
    @Override
    public void addGroupMembers(String cid, List<String> groupAnnouncementIds, SignCallback<Boolean> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> markAnnouncementsRead(cid, groupAnnouncementIds, callback));
    }

    private static void markAnnouncementsRead(String cid, List<String> groupAnnouncementIds,  SignCallback callback) {
        // An empty id list fails with 11001 before any request is made.
        if (TextUtils.isEmpty(cid) || CollectionUtils.isEmpty(groupAnnouncementIds)) {
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/announcemnet/groupAnnouncement/markRead")
                .addParam("cid", cid);
        // Each id gets its own addParam call under the name announcementIds, with a fresh String
        // key created for each one.
        for (String id : groupAnnouncementIds) {
            builder.addParam(new String("announcementIds"), id);
        }
        NetworkRequest req = builder.build();
        SignResponse<Boolean> response =  networkService.execute(req, Boolean.class);
        ThreadPool.getInstance().post(() -> deliverMarkResult(response, callback));
    }

    private static void deliverMarkResult(SignResponse<Boolean> response, SignCallback callback) {
        // As with delete, only a data value of true is a success.
        if (response.getData() == null || !response.getData()) {
            callback.onError(response.getError());
        } else {
            callback.onSuccess(true);
        }
    }

    /**
     * Loads one announcement and decrypts its rich text before posting it.
     */
    @Override
    public void getGroupAnnouncementItem(String cid, String groupAnnouncementId, SignCallback<GroupAnnouncementItem> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(() -> fetchAnnouncementItem(cid, groupAnnouncementId, callback));
    }

    /**
     * Decryption runs on the executor thread before the result is posted, and a null
     * richTextContent is decrypted from an empty string. The full response is logged as JSON at
     * info level.
     */
    private void fetchAnnouncementItem(String cid, String groupAnnouncementId,  SignCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(groupAnnouncementId)) {
            callback.onError(new ApiError("11001", TaurusManager.getApplication().getString(R.string.im_group_annc_invalid_param)));
            return;
        }

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setPath("/announcement/groupAnnouncement/id/get")
                .addParam("cid", cid)
                .addParam("groupAnnouncementId", groupAnnouncementId);
        NetworkRequest req = builder.build();
        SignResponse<GroupAnnouncementItem> response =  networkService.execute(req, GroupAnnouncementItem.class);
        TaurusLogger.info("xxxxx", "------", JSON.toJSONString(response));
        if (response != null && response.getData() != null) {
            GroupAnnouncementItem item = response.getData();
            item.richTextContent = decryptText(cid, item.richTextContent == null ? "" : item.richTextContent);
        }
        ThreadPool.getInstance().post(() -> deliverItem(response, callback));
    }

    /**
     * A null response gets a fixed -1 error; a response without data forwards its own error.
     */
    private static void deliverItem(SignResponse<GroupAnnouncementItem> response, SignCallback callback) {
        if (response == null || response.getData() == null) {
            if (response != null) {
                callback.onError(response.getError());
            } else {
                callback.onError(new ApiError("-1", "server response error!"));
            }
        } else {
            callback.onSuccess(response.getData());
        }
    }
}
