/*
 * Serves a set of web bridge calls about chat group announcements and related chat queries.
 * process maps each API name to a private handler, which reads the request's JSON parameters,
 * calls an IM or SDK service asynchronously and answers through the WebCallback. The answer is
 * success, data, a fail code ("2" for bad parameters, "3" for a service failure) or an error with
 * the service's code and message. Publishing or updating an announcement can be followed by a ding
 * to the group's members: sendToDing gets the receiver list from getDingReceivers and then sends.
 * Shared state is groupCache, which holds paged group lists under a uuid given back to the page
 * and is emptied by onStart and onStop, and refreshDingList, which records that a ding went out so
 * the next successful announcement-list fetch broadcasts a ding list refresh.
 */
package com.alibaba.taurus.im.open.jsapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.model.ding.ExternalDingModel;
import com.alibaba.taurus.im.base.model.group.GroupAnnounceInfo;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementItem;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementList;
import com.alibaba.taurus.im.ding.components.crateding.DingContentComponentPresenter;
import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import taurus.AbstractJsApiHandler;
import taurus.AnnouncementTemplateParser;
import taurus.ConversationChecker;
import taurus.ApiError;
import taurus.AppResources9;
import taurus.BridgeRequest;
import taurus.ConversationUtils2;
import taurus.DingMessageUtils;
import taurus.ImLog;
import taurus.MediaUrlResolver2;
import taurus.Router;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.UploadLimits;
import taurus.WebCallback;

/**
 * 群公告jsapi
 **/

public class JsApiGroupServiceImpl extends AbstractJsApiHandler {

    private static final String TAG = "JsApiGroupServiceImpl";

    /**
     * Maps a paging token (the uuid returned on page 0 of getIMGroupInfo) to the filtered group
     * list built for it, so later pages are sliced from the same snapshot instead of reloading
     * conversations. It is written from a task posted to the main handler and read directly by
     * bridge calls.
     */
    private Map<String, List<GroupMeta>> groupCache = new ConcurrentHashMap<>();

    /**
     * Set to true in sendToDing after a ding is handed to DingService, and read and reset only by
     * the next successful getAnnouncementList.
     */
    private boolean refreshDingList = false;//群公告发送成功后是否刷新钉消息列表

    /**
     * Names this handler answers; each needs a matching case in process, or process returns false
     * for it.
     */
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(
                "publishGroupAnnouncement",
                "updateGroupAnnouncement",
                "deleteGroupAnnouncement",
                "readGroupAnnouncement",
                "getGroupAnnouncementList",
                "navToGroupAnnouncementUnreadPage",
                "getIMGroupInfo",
                "canUploadFileToIm",
                "getLocalConversationType",
                "zdGroupAnnouncement"
        );
    }

    @Override
    public void onStart() {
        // Clearing drops every paging token, so a page request carrying an old uuid misses the
        // cache and rebuilds the list under that same uuid.
        groupCache.clear();
    }

    @Override
    public void onStop() {
        groupCache.clear();
    }

    /**
     * Returns true as soon as a known name is dispatched, whatever the later async outcome; false
     * tells the caller the name is not handled here.
     */
    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback webCallback) {
        switch (apiName) {
            case "publishGroupAnnouncement":
                publishAnnouncement(request.getParams(), webCallback);
                break;
            case "updateGroupAnnouncement":
                updateAnnouncement(request.getParams(), webCallback);
                break;
            case "deleteGroupAnnouncement":
                deleteAnnouncement(request.getParams(), webCallback);
                break;
            case "readGroupAnnouncement":
                markAnnouncementsRead(request.getParams(), webCallback);
                break;
            case "getGroupAnnouncementList":
                getAnnouncementList(request.getParams(), webCallback);
                break;
            case "navToGroupAnnouncementUnreadPage":
                openUnreadPage(request);
                // Answers success right after starting navigation, without waiting for any result
                // from the opened page.
                webCallback.onSuccess((JSONObject) null);
                break;
            case "getIMGroupInfo":
                listGroups(request.getParams(), webCallback);
                break;
            case "canUploadFileToIm":
                checkFileSizeLimit(request, webCallback);
                break;
            case "getLocalConversationType":
                getConversationType(request, webCallback);
                break;
            case "zdGroupAnnouncement":
                getAnnouncementDetail(request.getParams(), webCallback);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 群公告已读
     *
     * @param params
     * @param webCallback
     */
    private void markAnnouncementsRead(JSONObject params, final WebCallback webCallback) {
        // Sends the cid and the announcement ids to IMGroupService.addGroupMembers and relays its
        // outcome; an absent or empty "announcementIds" array fails with "2" before any service
        // call.
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        JSONArray ds = params.getJSONArray("announcementIds");
        if (ds == null || ds.size() == 0) {
            webCallback.onFail("2");
            return;
        }
        // Copies the JSON array into strings by index, so non-string elements are converted by
        // JSONArray.getString.
        List<String> list = new ArrayList<>(ds.size());
        for (int i = 0; i < ds.size(); i++) {
            list.add(ds.getString(i));
        }

        String cid = params.getString("cid");
        imGroupService.addGroupMembers(cid, list, new SignCallback<Boolean>() {

            @Override
            public void onError(final ApiError error) {
                // A null error is reported as code "3" with an empty message.
                webCallback.onError(error == null
                        ? "3" : error.errorCode, error == null ? "" : error.errorMsg);
            }

            @Override
            public void onSuccess(final Boolean aBoolean) {
                webCallback.onSuccess((JSONObject) null);

            }

        });

    }

    /**
     * 删除群公告
     *
     * @param params
     * @param webCallback
     */
    private void deleteAnnouncement(JSONObject params, final WebCallback webCallback) {
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        // Passes cid and groupAnnouncementId to IMGroupService.dismissGroup; missing keys arrive
        // as null and are not checked here.
        imGroupService.dismissGroup(params.getString("cid"), params.getString("groupAnnouncementId"), new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError error) {
                // With a null error the reply uses code "3" and the localized delete-failed text;
                // otherwise the service's code and message pass through unchanged.
                webCallback.onError(error == null
                        ? "3"
                        : error.errorCode,
                        error == null ? TaurusManager.getApplication().getString(AppResources9.string.group_announcement_delete_failed)
                                : error.errorMsg);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                webCallback.onSuccess((JSONObject) null);
            }
        });
    }

    /**
     * 更新群公告
     *
     * @param params
     * @param webCallback
     */
    private void updateAnnouncement(final JSONObject params, final WebCallback webCallback) {
        // Both content parameters are JSON strings parsed here. If either is missing, parsing
        // yields null and the following getString throws out of this method, because, unlike
        // publishAnnouncement, there is no surrounding try.
        JSONObject tipsContent = JSON.parseObject(params.getString("tipsContent"));

        JSONObject groupMessageContent = JSON.parseObject(params.getString("groupMessageContent"));

        String tipsTemplateId = tipsContent.getString("templateId");
        String templateId = groupMessageContent.getString("templateId");

        // Each templateId is resolved to a style object that is embedded under "style" before the
        // content is serialized back to a string for the service.
        JSONObject tipsTemplateStyle = AnnouncementTemplateParser.getInstance().parseTemplate(tipsTemplateId, JSONObject.class);
        JSONObject messageTemplateStyle = AnnouncementTemplateParser.getInstance().parseTemplate(templateId, JSONObject.class);
        tipsContent.put("style", tipsTemplateStyle);
        groupMessageContent.put("style", messageTemplateStyle);

        // An empty target means the announcement is not also posted into the chat session;
        // "session" is used only when sendToIM is true, and an unreadable value keeps it empty.
        String target = "";
        try {
            if(params.getBooleanValue("sendToIM")) {
                target = "session";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        // Updating passes the existing groupAnnouncementId to
        // IMGroupService.publishGroupAnnouncement together with the rebuilt contents and the
        // target.
        imGroupService.publishGroupAnnouncement(
                params.getString("cid"),
                params.getString("groupAnnouncementId"),
                params.getString("richTextContent"),
                tipsContent.toJSONString(),
                groupMessageContent.toJSONString(),
                target,
                new SignCallback<GroupAnnounceInfo>() {
                    @Override
                    public void onError(ApiError error) {
                        webCallback.onError(error == null
                                ? "3"
                                : error.errorCode,
                                error == null ? TaurusManager.getApplication().getString(AppResources9.string.group_announcement_update_failed)
                                        : error.errorMsg);
                    }

                    @Override
                    public void onSuccess(GroupAnnounceInfo groupAnnounceInfo) {
                        // The page gets its success reply before any ding is attempted, so ding
                        // problems never reach it.
                        webCallback.onSuccess((JSONObject) null);
                        if(!params.getBooleanValue("sendDing")) {
                            return;
                        }
                        ExternalDingModel dingModel = new ExternalDingModel();
                        dingModel.title = TaurusManager.getApplication().getString(AppResources9.string.ding_announcement_title);
                        dingModel.bizName = TaurusManager.getApplication().getString(AppResources9.string.ding_announcement_title);
                        dingModel.bizType = "groupAnnouncement";
                        dingModel.content = params.getString("richTextContent");
                        // The update path stores the content's "action" in url, while
                        // publishAnnouncement stores it in URLPC.
                        dingModel.url = groupMessageContent.getString("action");
                        JSONObject msgContent = groupMessageContent.getJSONObject("content");
                        if (msgContent != null) {
                            dingModel.text = msgContent.getString("bodyText");
                            dingModel.iconMediaId = msgContent.getString("headerIcon");
                        } else {
                            // Without a "content" object the ding text falls back to the rich
                            // text, and no icon media id is set.
                            dingModel.text = dingModel.content;
                        }
                        // The extension carries the cid and the announcement id so the ding refers
                        // back to the announcement that produced it.
                        JSONObject extension = new JSONObject();
                        extension.put("cid", params.getString("cid"));
                        extension.put("groupAnnouncementId", groupAnnounceInfo.groupAnnouncementId);
                        dingModel.extension = extension.toJSONString();
                        try {
                            // When the announcement was also sent to the chat, the ding is tied to
                            // the resulting messageId; otherwise an empty messageId makes
                            // sendToDing send it without a conversation.
                            if(params.getBooleanValue("sendToIM"))
                                sendToDing(params.getString("cid"), groupAnnounceInfo.messageId, dingModel);
                            else
                                sendToDing(params.getString("cid"), "", dingModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 未读人
     *
     * @param request
     */
    private void openUnreadPage(BridgeRequest request) {
        JSONObject params = request.getParams();

        // Builds read/unread list parameters for this announcement and routes to the read/unread
        // list page, passing them as a Parcelable under "ImReadUnReadListParams" with the
        // request's activity as the navigation context.
        ReadUnReadListParams readUnReadListParams = new ReadUnReadListParams.Builder()
                .setGroupAnnouncementParams(
                        params.getString("cid"),
                        params.getString("groupAnnouncementId"))
                .build();
        Router.getInstance()
                .build("/message/readUnreadList.html")
                .withParcelable("ImReadUnReadListParams", readUnReadListParams)
                .navigation(request.getActivity());
    }

    /**
     * 群公告列表
     *
     * @param params
     * @param webCallback
     */
    private void getAnnouncementList(JSONObject params, final WebCallback webCallback) {
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        // Cursor paging is left to the service: startCursor and direction pass through unchanged,
        // and fetchSize becomes 0 when absent because getIntValue is used.
        imGroupService.listGroupAnnouncements(
                params.getString("cid"),
                params.getString("startCursor"),
                params.getString("direction"),
                params.getIntValue("fetchSize"),
                new SignCallback<GroupAnnouncementList>() {
                    @Override
                    public void onError(ApiError error) {
                        webCallback.onError(error == null ? "3" : error.errorCode,
                                error == null ? TaurusManager.getApplication().getString(AppResources9.string.group_announcement_list_failed) : error.errorMsg);
                    }

                    @Override
                    public void onSuccess(GroupAnnouncementList groupAnnouncementList) {
                        // Round-trips the result through a JSON string to get the JSONObject the
                        // callback accepts.
                        JSONObject json = JSON.parseObject(JSON.toJSONString(groupAnnouncementList));
                        webCallback.onSuccess(json);

                        //更新钉消息列表
                        if (refreshDingList) {
                            refreshDingList = false;
                            Intent data = new Intent();
                            data.setAction("dinglist_refresh");
                            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(data);
                        }
                    }
                });
    }

    /**
     * 发布群公告
     *
     * @param params
     * @param webCallback
     */
    private void publishAnnouncement(final JSONObject params, final WebCallback webCallback) {
        // With no params or no callback the call ends without any reply.
        if (params == null || webCallback == null) {
            return;
        }
        // The try covers parsing and the service call setup, so a missing or malformed content
        // string lands in the catch and answers "2"; exceptions thrown later inside the service
        // callbacks are outside it.
        try {
            JSONObject tipsContent = JSON.parseObject(params.getString("tipsContent"));
            JSONObject groupMessageContent = JSON.parseObject(params.getString("groupMessageContent"));

            String tipsTemplateId = tipsContent.getString("templateId");
            String groupMessageTemplateId = groupMessageContent.getString("templateId");

            JSONObject tipsTemplateStyle =
                    AnnouncementTemplateParser.getInstance().parseTemplate(tipsTemplateId, JSONObject.class);
            JSONObject groupMessageTemlpateStyle =
                    AnnouncementTemplateParser.getInstance().parseTemplate(groupMessageTemplateId, JSONObject.class);

            tipsContent.put("style", tipsTemplateStyle);
            groupMessageContent.put("style", groupMessageTemlpateStyle);

            IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
            String target = "";
            try {
                if(params.getBooleanValue("sendToIM")) {
                    target = "session";
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

            // New announcements go through editGroupAnnouncement, which takes no announcement id;
            // the id of the created announcement arrives in GroupAnnounceInfo and is used for the
            // ding extension.
            imGroupService.editGroupAnnouncement(
                    params.getString("cid"),
                    params.getString("richTextContent"),
                    tipsContent.toJSONString(),
                    groupMessageContent.toJSONString(),
                    target,
                    new SignCallback<GroupAnnounceInfo>() {
                        @Override
                        public void onError(ApiError error) {
                            webCallback.onError(error == null
                                    ? "3"
                                    : error.errorCode,
                                    error == null ? TaurusManager.getApplication().getString(AppResources9.string.group_announcement_publish_failed)
                                            : error.errorMsg);
                        }

                        @Override
                        public void onSuccess(GroupAnnounceInfo groupAnnounceInfo) {
                            webCallback.onSuccess((JSONObject) null);
                            boolean toDing;
                            // A sendDing value that cannot be read as a boolean is logged and ends
                            // the ding step; the page already has its success reply at this point.
                            try {
                                toDing = params.getBooleanValue("sendDing");
                            } catch (Exception e) {
                                ImLog.logWarn(TAG, "sendDing value error!");
                                return;
                            }

                            if (!toDing) {
                                return;
                            }
                            ExternalDingModel dingModel = new ExternalDingModel();
                            dingModel.title = TaurusManager.getApplication().getString(AppResources9.string.ding_announcement_title);
                            dingModel.bizName = TaurusManager.getApplication().getString(AppResources9.string.ding_announcement_title);
                            dingModel.bizType = "groupAnnouncement";
                            dingModel.content = params.getString("richTextContent");
                            // Here the action goes to URLPC, and, unlike the update path, the ding
                            // text stays unset when "content" is missing.
                            dingModel.URLPC = groupMessageContent.getString("action");
                            JSONObject msgContent = groupMessageContent.getJSONObject("content");
                            if (msgContent != null) {
                                dingModel.text = msgContent.getString("bodyText");
                                dingModel.iconMediaId = msgContent.getString("headerIcon");
                            }
                            JSONObject extension = new JSONObject();
                            extension.put("cid", params.getString("cid"));
                            extension.put("groupAnnouncementId", groupAnnounceInfo.groupAnnouncementId);
                            dingModel.extension = extension.toJSONString();
                            try {
                                if(params.getBooleanValue("sendToIM"))
                                    sendToDing(params.getString("cid"), groupAnnounceInfo.messageId, dingModel);
                                else
                                    sendToDing(params.getString("cid"), "", dingModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            webCallback.onFail("2");
        }

    }

    /**
     * Returns groups page by page from a cached snapshot. If uuid is empty or has no cached list,
     * all conversations are loaded, filtered and cached first; otherwise the page is cut from the
     * cache directly. A missing pageIndex or pageSize fails when getInteger's result is unboxed,
     * and the catch answers "2".
     */
    private void listGroups(JSONObject params, final WebCallback webCallback) {
        try {
            final String uuid = params.getString("uuid");
            final int pageIndex = params.getInteger("pageIndex");
            final int pageSize = params.getInteger("pageSize");

            if (TextUtils.isEmpty(uuid) || !groupCache.containsKey(uuid) || groupCache.get(uuid) == null) {
                IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
                    @Override
                    public void onProgress(List<Conversation> conversations, int progress) {
                    }

                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        // A null list is answered with an empty success, and nothing is cached.
                        if (conversations == null) {
                            webCallback.onSuccess((JSONObject) null);
                            return;
                        }
                        // Building and caching the list, and answering the page, happen in a task
                        // posted to the main handler.
                        ThreadPool.getMainHandler().post(() -> buildGroupList(conversations, uuid, pageIndex, pageSize, webCallback));
                    }

                    private void buildGroupList(
                            List<Conversation> conversations,
                            String uuid,
                            int pageIndex,
                            int pageSize,
                            WebCallback webCallback) {
                        List<GroupMeta> metas = new ArrayList<>();
                        for (Conversation item : conversations) {
                            // Keeps only conversations that are valid, not excluded by
                            // ConversationChecker and in NORMAL status; a group without an icon
                            // gets an empty avatar string instead of a resolved URL.
                            if (item.isValid() && !ConversationChecker.isExcluded(item) && item.status() == Conversation.ConversationStatus.NORMAL) {
                                GroupMeta groupMeta = new GroupMeta();
                                groupMeta.cId = item.conversationId();
                                groupMeta.groupAvatar = TextUtils.isEmpty(item.groupIcon()) ? ""
                                        : MediaUrlResolver2.resolveUrl(item.groupIcon());
                                groupMeta.name = item.title();
                                metas.add(groupMeta);
                            }
                        }
                        // With no uuid, a fresh random key names the new snapshot and is returned
                        // on page 0 so the page can ask for later pages; a supplied uuid that
                        // missed the cache is reused as the key.
                        if (TextUtils.isEmpty(uuid)) {
                            String key = UUID.randomUUID().toString();
                            groupCache.put(key, metas);
                            sendGroupPage(key, pageIndex, pageSize, webCallback);
                        } else {
                            groupCache.put(uuid, metas);
                            sendGroupPage(uuid, pageIndex, pageSize, webCallback);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // Load failures always use code "3", with the service's code and message
                        // joined by a colon.
                        webCallback.onError("3", errorCode + ":" + errorMsg);
                    }
                }, 1000, 2);
            } else {
                sendGroupPage(uuid, pageIndex, pageSize, webCallback);
            }
        } catch (Exception e) {
            // 参数异常
            webCallback.onFail("2");
        }
    }

    /**
     * Slices one page from the cached list under the given key; both pageIndex and pageSize must
     * be non-negative, or it fails with "2".
     */
    private void sendGroupPage(String uuid, int pageIndex, int pageSize, WebCallback webCallback) {
        if (pageIndex < 0 || pageSize < 0) {
            webCallback.onFail("2");
            return;
        }
        // Only page 0 echoes the uuid, which is where a newly generated key reaches the page.
        if (pageIndex == 0) {
            JSONObject data = new JSONObject();
            data.put("uuid", uuid);
            data.put("pageIndex", pageIndex);
            data.put("pageSize", pageSize);

            List<GroupMeta> metas = groupCache.get(uuid);
            // Example: 25 cached groups with pageSize 10 give the first 10 groups and hasMore
            // true; pageSize 0 gives an empty list, and hasMore stays true whenever any groups
            // exist.
            int count = Math.min(pageSize, metas.size());
            data.put("groups", metas.subList(0, count));
            data.put("hasMore", count >= metas.size() ? false : true);

            webCallback.onSuccess(data);
        } else {
            JSONObject data = new JSONObject();
            data.put("pageIndex", pageIndex);
            data.put("pageSize", pageSize);

            List<GroupMeta> metas = groupCache.get(uuid);
            // The start offset is computed in long so a large pageIndex times pageSize cannot
            // overflow int, and both bounds are clamped to the list size. Example: 25 groups,
            // pageSize 10: pageIndex 2 gives from 20 to 25 with hasMore false; pageIndex 3 gives
            // from 25 to 25, an empty page.
            long begin = (long) pageIndex * pageSize;
            int from = (int) Math.min(begin, (long) metas.size());
            int count = (int) Math.min(begin + pageSize, (long) metas.size());
            data.put("groups", metas.subList(from, count));
            data.put("hasMore", count >= metas.size() ? false : true);

            webCallback.onSuccess(data);
        }
    }

    /**
     * Checks local files against the IM upload maximum. Paths that do not exist are skipped, and
     * the first file larger than the maximum stops the loop. If every existing file fits, it
     * answers data true; otherwise it answers error "300019" with the localized tip formatted with
     * the readable limit. An absent "paths" array throws and is answered with "3", and an empty
     * one with "2".
     */
    private void checkFileSizeLimit(BridgeRequest request, WebCallback webCallback) {
        try {
            JSONObject params = request.getParams();
            JSONArray paths = params.getJSONArray("paths");
            List<String> files = paths.toJavaList(String.class);
            if (files == null || files.isEmpty()) {
                webCallback.onFail("2");
                return;
            }
            long toalSize = UploadLimits.getImMaxUploadSize();
            boolean ok = true;
            for (String path : files) {
                File temp = new File(path);
                if (!temp.exists()) {
                    continue;
                }
                if (temp.length() > toalSize) {
                    ok = false;
                    break;
                }
            }

            if (ok) {
                webCallback.onData(true);
            } else {
                webCallback.onError("300019",
                        String.format(
                                TaurusManager.getApplication().getString(AppResources9.string.im_send_file_limit_tip),
                                DingMessageUtils.formatFileSize(toalSize)
                        ));
            }

        } catch (Exception e) {
            webCallback.onFail("3");
            ImLog.logInfo(TAG, "", e);
        }
    }

    /**
     * Looks up the conversation type for cid through DingMessageUtils and returns it under
     * "conversationType"; an empty cid fails with "2", and a lookup error fails with "3" and logs
     * the service message or a default text.
     */
    private void getConversationType(BridgeRequest request, WebCallback webCallback) {
        try {
            JSONObject params = request.getParams();
            String cid = params.getString("cid");
            if (TextUtils.isEmpty(cid)) {
                webCallback.onFail("2");
                return;
            }

            DingMessageUtils.getConversationType(cid, new SignCallback<String>() {
                @Override
                public void onError(ApiError error) {
                    webCallback.onFail("3");
                    String errorText = "get conversation error";
                    if (error != null) {
                        errorText = error.getErrorMsg();
                    }
                    ImLog.logError(TAG, errorText);
                }

                @Override
                public void onSuccess(String convtype) {
                    JSONObject data = new JSONObject();
                    data.put("conversationType", convtype);
                    webCallback.onSuccess(data);
                }
            });

        } catch (Exception e) {
            webCallback.onFail("3");
            ImLog.logInfo(TAG, "", e);
        }
    }

    /**
     * One group entry in the getIMGroupInfo response, whose public fields carry the name, avatar
     * URL and conversation id, each defaulting to an empty string; the private constructor still
     * lets the enclosing handler create instances.
     */
    static class GroupMeta implements Serializable {
        public String name = "";
        public String groupAvatar = "";
        public String cId = "";

        private GroupMeta() {}
    }

    /**
     * Fetches one announcement by cid and groupAnnouncementId and fails with "2" if either is
     * empty. On success the item is converted with JSONObject.toJSON and sent as data; on error it
     * answers "3" and logs the service message or a default text.
     */
    private void getAnnouncementDetail(JSONObject params, WebCallback webCallback) {
        String cid = params.getString("cid");
        String gid = params.getString("groupAnnouncementId");
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(gid)) {
            webCallback.onFail("2");
            return;
        }
        IMGroupService imGroupService = TaurusSdk.getService(IMGroupService.class);
        if (imGroupService != null) {
            imGroupService.getGroupAnnouncementItem(cid, gid, new SignCallback<GroupAnnouncementItem>() {
                @Override
                public void onError(ApiError error) {
                    webCallback.onFail("3");
                    String errorText = "GetAnnouncementDetail error";
                    if (error != null) {
                        errorText = error.getErrorMsg();
                    }
                    ImLog.logError(TAG, errorText);
                }

                @Override
                public void onSuccess(GroupAnnouncementItem groupAnnouncementItem) {
                    webCallback.onData(JSONObject.toJSON(groupAnnouncementItem));
                }
            });
        }
    }

    //sendDing
    private void sendToDing(final String cid, final String messageId, final ExternalDingModel model) {
        // Resolves the receivers first and sends only after that succeeds; the receiver error
        // branch is empty, so a failed lookup sends no ding and leaves refreshDingList unchanged.
        getDingReceivers(cid, new SignCallback<List<String>>() {
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onSuccess(List<String> strings) {
                ImLog.logWarn(TAG, "sendToDing\uff1areceiver num" + strings.size());
                DingService dingService = TaurusSdk.getService(DingService.class);
                // An empty messageId makes the ding go out with an empty cid as well, so it is not
                // attached to any chat message.
                if(TextUtils.isEmpty(messageId)) {
                    dingService.sendExternalDing("", "", model, strings);
                } else {
                    dingService.sendExternalDing(cid, messageId, model, strings);
                }
                refreshDingList = true;
            }
        });
    }

    /**
     * Produces the ding receivers as open ids: the members of the in-memory conversation, minus
     * those reported by the ding visibility check, minus the current user. Only a conversation
     * already held in memory is used; otherwise the callback gets error "-1" at once.
     */
    private void getDingReceivers(String cid, SignCallback<List<String>> callback) {

        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        Conversation conversation = conversationService.getConversationFromMemory(cid);
        if(conversation != null) {
            conversation.getMembers(new Callback<List<Member>>() {
                @Override
                public void onProgress(List<Member> list, int progress) {

                }

                @Override
                public void onSuccess(List<Member> list) {
                    // A null member list is reported as error "-1" and logged, and the visibility
                    // check is skipped.
                    if (list == null) {
                        callback.onError(new ApiError("-1", "get conversation members error"));
                        ImLog.logError(TAG, "getDingReceiver: get conversation members error!");
                    } else {
                        List<String> members = new ArrayList<>();
                        for(Member member : list) {
                            // Concatenating with "" turns each member's openId into a string,
                            // because the receiver list and the visibility check work on strings.
                            members.add("" + member.user().openId());
                        }
                        // The visibility result lists members who cannot receive the ding; those
                        // are removed from the receivers, a null list removes nobody, and an error
                        // is passed on to the caller.
                        new DingContentComponentPresenter(null).getDingVisiable(members, new SignCallback<List<String>>() {
                            @Override
                            public void onError(ApiError error) {
                                callback.onError(error);
                                ImLog.logError(TAG, "getDingVisiable："+ (error != null ? error.errorCode : "") + "==" + (error != null ? error.errorMsg : ""));
                            }

                            @Override
                            public void onSuccess(List<String> noVisiableList) {
                                if(noVisiableList != null) {
                                    ImLog.logWarn(TAG, "getDingVisiable："+ "disable num" + noVisiableList.size());
                                    members.removeAll(noVisiableList);
                                }
                                // Removes the current user from the receivers by equality with
                                // SessionManager's user id; List.remove drops a single matching
                                // entry.
                                members.remove(SessionManager.getInstance().getUserId());
                                callback.onSuccess(members);
                            }
                        });
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    ImLog.logError(TAG, "get member error:" + errorCode + ":" + errorMsg);
                    callback.onError(new ApiError(errorCode, errorMsg));
                }
            });

        } else {
            ImLog.logWarn(TAG, "cannot found local conversation by cid");
            callback.onError(new ApiError("-1", "cannot found local conversation by cid"));
        }

    }
}
