/*
 * Loads one page of a conversation's messages for one category (files, links, or images and
 * videos), turns each message into a list model, and hands the list to the view. onStart reads the
 * conversation id and category, then getSearchResult picks a route. Files go through the search
 * service in searchFileInfo, and the other categories go through the local message query. Both
 * routes meet in detailResultInfo, which records paging state and builds media models directly,
 * while files and links pass through detailCustomResult to load sender names and then setResult.
 * refreshView posts the final list to the main thread.
 */
package com.alibaba.taurus.im.chatmsg.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContent;
import com.alibaba.android.ark.AIMMsgContentFilter;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgCustomContent;
import com.alibaba.android.ark.AIMMsgFilter;
import com.alibaba.android.ark.AIMMsgGetLocalMsgsListener;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMSearchChatContentListener;
import com.alibaba.android.ark.AIMSearchChatContentParams;
import com.alibaba.android.ark.AIMSearchChatResult;
import com.alibaba.android.ark.AIMSearchService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import taurus.AppResources9;
import taurus.AimServiceManager;
import taurus.ChatMsgClassifyData;
import taurus.ChatMsgClassifyView;
import taurus.ContactUtils;
import taurus.DingMessageUtils;
import taurus.FileClassifyModel;
import taurus.ImLog;
import taurus.LinkClassifyModel;
import taurus.MainScheduler;
import taurus.MainThreadHandler;
import taurus.MediaUrlResolver2;
import taurus.SessionManager;
import taurus.TaurusLogger;
import taurus.TaurusManager;

public class ChatMsgClassifyListComponentPresenter extends BaseComponentPresenter<ChatMsgClassifyView> {


    private static final String TAG = "ChatMsgClassifyListComponentPresenter";
    /**
     * Read from the start arguments and passed to the local message query; in media mode, any
     * returned message whose cid differs from it is dropped.
     */
    private String mCid;  //conversation id
    /**
     * Copy of mCid with each double quote doubled, used only as the conversation filter of the
     * file search; for example, a"b becomes a""b.
     */
    private String mFixedCid;  //引号转义后的 conversation id
    /**
     * Upper time bound for the next page; 0 means start from the current time, otherwise it holds
     * the last returned message's creation time minus one.
     */
    private long mLastMinTime;           //搜索参数
    /**
     * Size of the last non-empty page before any filtering; -1 means nothing has been fetched
     * since the last reset.
     */
    private int mLastRequestGetCount = -1;     //如果比mMaxCount小说明文件取完了
    /**
     * 1 selects files, 2 links, 3 images and videos; other values reach the local query with no
     * content filters.
     */
    private int mMessageContentType;    //聊天记录分类类型
    /**
     * Page size passed to both queries; a page shorter than this is taken as the end of the data.
     */
    private int mMaxCount = 99;    //一次请求的最大消息数量

    /**
     * Resets paging so the next onStart fetches again from the current time, even after a short
     * page has ended the data.
     */
    public void resumeSearchEndTime() {
        mLastMinTime = 0;
        mLastRequestGetCount = -1;
    }

    @Override
    public void onStart(Bundle arguments) {
        if (arguments != null) {
            mCid = arguments.getString("conversation_id");
            // Double quotes are doubled here because only the search query uses this form; the
            // local query keeps the raw id.
            mFixedCid = mCid == null ? null : mCid.replaceAll("\"", "\"\"");
            mMessageContentType = arguments.getInt("chatmsg_classify_type");
            // Stops once a previous page came back short, for example 40 < 99, so a repeated
            // onStart does not refetch past the end; a full page of 99 lets it go on.
            if (mLastRequestGetCount != -1 && mLastRequestGetCount < mMaxCount) {
                TaurusLogger.error("_IM_GD_", TAG, mLastRequestGetCount + "<" + mMaxCount + "无更多数据");
                return;
            }
            // Checked after the paging test, so an empty id still updates mCid and the category
            // before returning.
            if (TextUtils.isEmpty(mCid)) {
                TaurusLogger.error("_IM_GD_", TAG, "mCId empty");
                return;
            }
            if (getView() != null) {
                getView().showLoading();
            }
            // An empty keyword is used; the file search receives it, and the local query ignores
            // it.
            getSearchResult("");
        }

    }

    public void getSearchResult(String keyword) {

        // Fetched before the switch even though the file case never uses it.
        AIMMsgService msgService = AimServiceManager.Companion.getMultiConvService().getMsgService();
        ArrayList<AIMMsgContentFilter> contentFilters = new ArrayList<>();
        // Case 1 returns straight away because files use the search service, not local messages;
        // links request both link and custom content because some link messages are custom-typed.
        switch (mMessageContentType) {
            case 1: { //文件
                searchFileInfo(keyword);
                return;
            }
            case 2: { //链接
                AIMMsgContentFilter linkContentFilter = new AIMMsgContentFilter();
                linkContentFilter.contentType = AIMMsgContentType.CONTENT_TYPE_LINK.getValue();
                contentFilters.add(linkContentFilter);
                AIMMsgContentFilter customContentFilter = new AIMMsgContentFilter();
                customContentFilter.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue();
                contentFilters.add(customContentFilter);
                break;
            }
            case 3: { //图片和视频
                AIMMsgContentFilter imageFilter = new AIMMsgContentFilter();
                imageFilter.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE.getValue();
                AIMMsgContentFilter videoFilter = new AIMMsgContentFilter();
                videoFilter.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue();
                contentFilters.add(imageFilter);
                contentFilters.add(videoFilter);
                break;
            }
        }

        // Example: with mLastMinTime 0 the page ends now; after a page whose last message was
        // created at 5000, the next page ends at 4999.
        long maxTime = mLastMinTime == 0 ? System.currentTimeMillis() : mLastMinTime;
        AIMMsgFilter aimMsgFilter = new AIMMsgFilter(contentFilters, true, false);
        // With no message service no request is sent and no callback follows, so the view keeps
        // whatever loading state it had.
        if (msgService != null) {
            // OnSuccess calls detailResultInfo on the listener's thread; the view is only touched
            // later, after refreshView posts to the main handler.
            msgService.GetLocalMessages(mCid, maxTime, mMaxCount, false, aimMsgFilter, new AIMMsgGetLocalMsgsListener() {
                @Override
                public void OnSuccess(ArrayList<AIMMessage> aimMessages) {
                    detailResultInfo(aimMessages);
                }

                @Override
                public void OnFailure(AIMError error) {
                    // Failures are posted to the main handler because they change the view
                    // directly.
                    ThreadPool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showError(error);
                        }
                    });
                }

                private void showError(AIMError error) {
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().showToast(error.reason);
                    }
                }

            });
        }
    }

    private void detailResultInfo(ArrayList<AIMMessage> array) {
        // An empty page leaves mLastMinTime and mLastRequestGetCount unchanged and shows null
        // items, so the view receives no list.
        if (array == null || (array.size() == 0)) {
            TaurusLogger.error("_IM_GD_", TAG, "empty message");
            refreshView(null);
            return;
        }
        // For files this counts raw search hits, so the end-of-data check in onStart uses the size
        // before detailCustomResult filters by custom type.
        mLastRequestGetCount = array.size();
        // Minus one so the next request, which uses this as its upper time bound, does not return
        // this last message again.
        mLastMinTime = array.get(array.size() - 1).getCreatedAt() - 1;
        TaurusLogger.error("_IM_GD_", TAG, mMessageContentType + ","
                + "mLastMinTime " + mLastMinTime);
        // Media needs no sender names, so it is modeled here and skips the contact lookup.
        if (mMessageContentType == 3) {
            ArrayList<BaseChatMsgClassifyListModel> result = new ArrayList<>();
            for (AIMMessage message : array) {
                // Messages from other conversations are left out of the list, although they still
                // counted toward paging above.
                if (!TextUtils.equals(message.cid, mCid)) {
                    continue;
                }
                AIMMsgContentType contentType = message.getContent().contentType;
                BaseChatMsgClassifyListModel classifyListModel = new BaseChatMsgClassifyListModel();
                // The creation time is stored as the model's message id.
                classifyListModel.setMsgId(message.getCreatedAt());
                // Images show their own media, videos their cover; the media id is turned into a
                // URL by MediaUrlResolver2.
                if (contentType == AIMMsgContentType.CONTENT_TYPE_IMAGE) {
                    classifyListModel.setText(MediaUrlResolver2.resolveUrl(message.getContent().getImageContent().getMediaId()));
                } else if (contentType == AIMMsgContentType.CONTENT_TYPE_VIDEO) {
                    classifyListModel.setText(MediaUrlResolver2.resolveUrl(message.getContent().getVideoContent().coverMediaId));
                }
                classifyListModel.setMessage(message);
                result.add(classifyListModel);
            }
            refreshView(result);
            return;
        }
        // Files and links still need filtering by type and sender names, so they go on to
        // detailCustomResult.
        detailCustomResult(array);
    }

    private void searchFileInfo(String keyword) {

        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        // The search manager is looked up per account, built from the session user's account id
        // and the auth domain.
        AIMUserId aimUserId = new AIMUserId(userInfo.accountId, AuthService.getInstance().getDomain());
        //创建 Search option
        ArrayList<String> types = new ArrayList<>(3);
        // These three type names, together with the custom content filter below, narrow the search
        // to file-like messages.
        types.add("file_msg");
        types.add("folder_msg");
        types.add("space_file_msg");
        ArrayList<AIMMsgContentType> contentTypeFilter = new ArrayList<>();
        contentTypeFilter.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
        ArrayList<String> cids = new ArrayList<>();
        // The escaped id restricts the search to this single conversation.
        cids.add(mFixedCid);
        // Same paging rule as the local query: 0 means now, otherwise just before the oldest
        // message of the last page.
        long endTime = mLastMinTime == 0 ? System.currentTimeMillis() : mLastMinTime;
        // Packs the keyword, page size mMaxCount, end time, the custom content filter, the three
        // type names and the one cid into the search request.
        AIMSearchChatContentParams param = new AIMSearchChatContentParams(keyword, 0,
                mMaxCount, 0, endTime,
                true, false, contentTypeFilter, null,
                types, cids, null, null);
        AIMManager imManager = AIMEngine.GetAIMEngine().GetIMManager(aimUserId);
        // If either the manager or the search service is missing, the method returns without a
        // callback or a view update.
        if (imManager == null) {
            return;
        }
        //GetSearchService，获取搜索对象
        AIMSearchService searchService = imManager.GetSearchService();
        if (searchService == null) {
            return;
        }
        //搜索
        searchService.SearchChatContent(param, new AIMSearchChatContentListener() {
            @Override
            public void OnSuccess(ArrayList<AIMSearchChatResult> results, int total) {
                //搜索成功的回调,results是搜索到的record
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {

                        TaurusLogger.error("_IM_GD_", TAG, "file OnSuccess");
                        // Each search hit is unwrapped to its message so files share the
                        // local-query path from detailResultInfo on.
                        List<AIMMessage> aimMessages = new ArrayList<>();
                        for (int i = 0; i < results.size(); i++) {
                            aimMessages.add(results.get(i).getMessage());
                        }
                        // The cast holds because aimMessages was created as an ArrayList.
                        detailResultInfo((ArrayList<AIMMessage>) aimMessages);
                    }
                });
            }

            @Override
            public void OnFailure(AIMError error) {
                //搜索失败
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, posted there because it hides loading and shows
                        // a toast.
                        TaurusLogger.error("_IM_GD_", TAG, "file OnFailure");
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().showToast(error.reason);
                        }
                    }
                });
            }

        });
    }

    private void detailCustomResult(List<AIMMessage> array) {
        // Files keep only the custom types 6000, 6002, 6003 and 6008; setResult later reads each
        // of these kinds differently.
        if (mMessageContentType == 1) {
            List<AIMMessage> fileMessages = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                AIMMsgContent aimMsgContent = array.get(i).getContent();
                AIMMsgCustomContent aimMsgCustomContent = aimMsgContent.getCustomContent();
                int type = aimMsgCustomContent.getType();
                if (type != 6000
                        && type != 6002
                        && type != 6003
                        && type != 6008) {
                    continue;
                }
                fileMessages.add(array.get(i));
            }
            TaurusLogger.error("_IM_GD_", TAG, "file onSuccess" + fileMessages.size());
            // Replacing array means sender lookup and setResult see only the kept messages.
            array = fileMessages;
        } else if (mMessageContentType == 2) {
            List<AIMMessage> fileMessages = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                AIMMsgContent aimMsgContent = array.get(i).getContent();
                // A text message counts as a link only if Patterns.WEB_URL finds a URL in it;
                // other messages count if their content type is link or their custom type is
                // 102.
                if (aimMsgContent.contentType.getValue() ==
                        AIMMsgContentType.CONTENT_TYPE_TEXT.getValue()) {
                    String text = aimMsgContent.getTextContent().getText().trim();
                    Matcher matcher = Patterns.WEB_URL.matcher(text);
                    if (matcher.find()) {
                        fileMessages.add(array.get(i));
                    }
                } else if (aimMsgContent.contentType.getValue()
                        == AIMMsgContentType.CONTENT_TYPE_LINK.getValue() ||
                        aimMsgContent.getCustomContent().getType()
                                == 102) {
                    fileMessages.add(array.get(i));
                }
            }
            TaurusLogger.error("_IM_GD_", TAG, "link onSuccess" + fileMessages.size());
            array = fileMessages;
        }
        // One id per message, so senders with several messages appear more than once.
        ArrayList<String> senderIds = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            senderIds.add(array.get(i).getSender().getUid());
        }
        // A separate local is needed because array was reassigned, and the lambdas below may only
        // capture effectively final variables.
        List<AIMMessage> finalArray = array;
        // Users are delivered on MainScheduler, so setResult and the view updates run on the main
        // thread.
        ContactUtils.loadUsers(senderIds).observeOn(MainScheduler.getInstance())
                .subscribe(users -> {
                    // Maps account id to display name, only for users whose id matches a message's
                    // sender; repeat senders just overwrite the same entry.
                    Map<String, String> staffNames = new HashMap<>();
                    for (int i = 0; i < finalArray.size(); i++) {
                        for (com.alibaba.taurus.user.interfaze.model.User user : users) {
                            if (TextUtils.equals(user.accountId, finalArray.get(i).sender.uid)) {
                                staffNames.put(user.accountId, user.name);
                            }
                        }
                    }
                    TaurusLogger.error("_IM_GD_", TAG, "getStaff onSuccess" + staffNames.size());
                    // Senders with no matching user get a null name from staffNames.get in
                    // setResult.
                    setResult(finalArray, staffNames);
                }, e -> {
                    // On a lookup failure no list is shown; the user sees a generic search failed
                    // toast and the loading state is cleared.
                    if (getView() != null) {
                        TaurusLogger.error("_IM_GD_", TAG, "getStaff onError" + Log.getStackTraceString(e));
                        getView().showToast(TaurusManager.getApplication().getString(AppResources9.string.im_search_failed));
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Every model's content is read from the first element of the attachments array in the custom
     * content JSON, or from the message's own fields.
     */
    private void setResult(List<AIMMessage> array, Map<String, String> staffNames) {
        ArrayList<BaseChatMsgClassifyListModel> result = new ArrayList<>();
        if (mMessageContentType == 1) {
            for (int i = 0; i < array.size(); i++) {
                AIMMessage message = array.get(i);
                FileClassifyModel classifyModel = new FileClassifyModel();
                AIMMsgCustomContent customContent = message.getContent().getCustomContent();
                JSONObject jsonObject = (JSONObject) JSON.parse(customContent.getBinaryData());
                JSONArray attachments = jsonObject.getJSONArray("attachments");
                JSONObject attachmentsObject = (JSONObject) attachments.get(0);
                JSONObject extension = attachmentsObject.getJSONObject("extension");
                // Type 6002 reads f_name and uses the folder icon with empty info; 6003 and 6008
                // read fileName and fileSize; any other kept type (6000) reads f_name and f_size.
                if (customContent.getType() == 6002) {
                    String fileName = message.extension.get("f_name");
                    // The message's own extension is tried first, and the JSON attachment is the
                    // fallback.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = extension.getString("f_name");
                    }
                    // Only this branch drops a message with no name; the other branches add the
                    // model even with a null title.
                    if (TextUtils.isEmpty(fileName)) {
                        ImLog.logError("ChatMsgClassifyListComponentPresenter", "file name is empty:" + message.mid);
                        continue;
                    }
                    classifyModel.setTitle(fileName);
                    classifyModel.setSenderName(staffNames.get(message.sender.getUid()));
                    classifyModel.setUrl(DingMessageUtils.getFolderIconUrl());
                    // The read flag comes from the is_delete extension; parseBoolean gives false
                    // when it is missing or not "true".
                    classifyModel.setRead(Boolean.parseBoolean(message.extension.get("is_delete")));
                    classifyModel.setInfo("");
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);

                } else if (customContent.getType() == 6003
                        || customContent.getType() == 6008) {
                    String fileName = message.extension.get("fileName");
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = extension.getString("fileName");
                    }
                    classifyModel.setTitle(fileName);
                    classifyModel.setSenderName(staffNames.get(message.sender.getUid()));
                    classifyModel.setUrl(DingMessageUtils.getFileIconUrl(fileName));
                    classifyModel.setRead(Boolean.parseBoolean(message.extension.get("is_delete")));
                    // The size is a decimal string in bytes: "2048" is parsed to 2048 and
                    // formatted; an empty or missing size is shown as the format of 0.
                    String fileSize = extension.getString("fileSize");
                    if (!TextUtils.isEmpty(fileSize)) {
                        classifyModel.setInfo(DingMessageUtils.formatFileSize(Long.parseLong(fileSize)));
                    } else {
                        classifyModel.setInfo(DingMessageUtils.formatFileSize(0));
                    }
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);
                } else {
                    // The extension keys here are f_name and f_size, unlike fileName and fileSize
                    // in the branch above.
                    String fileName = extension.getString("f_name");
                    classifyModel.setTitle(fileName);
                    classifyModel.setSenderName(staffNames.get(message.sender.getUid()));
                    classifyModel.setUrl(DingMessageUtils.getFileIconUrl(fileName));
                    String fileSize = extension.getString("f_size");
                    if (!TextUtils.isEmpty(fileSize)) {
                        classifyModel.setInfo(DingMessageUtils.formatFileSize(Long.parseLong(fileSize)));
                    } else {
                        classifyModel.setInfo(DingMessageUtils.formatFileSize(0));
                    }
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);
                }
                result.add(classifyModel);
            }
        } else {
            // Every message gets a LinkClassifyModel; one that is not text, link or custom is
            // added with no fields set.
            for (int i = 0; i < array.size(); i++) {
                AIMMessage message = array.get(i);
                LinkClassifyModel classifyModel = new LinkClassifyModel();
                if (message.getContent().contentType.getValue() ==
                        AIMMsgContentType.CONTENT_TYPE_TEXT.getValue()) {
                    // Text links are always marked selected, like link content; custom messages
                    // are selected only when they have no title.
                    classifyModel.setSelected(true);
                    //解析文本链接
                    String text = message.getContent().getTextContent().getText();
                    Matcher matcher = Patterns.WEB_URL.matcher(text);
                    if (matcher.find()) {
                        // Only the first URL found is used; for example, "see a.com and b.com"
                        // gives a.com.
                        classifyModel.setLink(matcher.group());
                    }
                    classifyModel.setName(staffNames.get(message.sender.getUid()));
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);
                } else if (message.getContent().contentType.getValue() ==
                        AIMMsgContentType.CONTENT_TYPE_LINK.getValue()) {
                    classifyModel.setSelected(true);
                    classifyModel.setLink(message.getContent().getLinkContent().getUrl());
                    classifyModel.setName(staffNames.get(message.sender.getUid()));
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);
                } else if (message.getContent().contentType.getValue() ==
                        AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue()) {
                    JSONObject jsonObject = (JSONObject) JSON.parse(message.getContent().
                            getCustomContent().getBinaryData());
                    JSONArray attachments = jsonObject.getJSONArray("attachments");
                    JSONObject attachmentsObject = (JSONObject) attachments.get(0);
                    JSONObject extension = attachmentsObject.getJSONObject("extension");
                    String title = attachmentsObject.getString("title");

                    String mediaid = attachmentsObject.getString("mediaid");
                    // With no title the URL is shown instead and the entry is marked selected;
                    // with a title the model is not marked selected.
                    if (TextUtils.isEmpty(title)) {
                        title = attachmentsObject.getString("url");
                        //普通链接
                        classifyModel.setSelected(true);
                    }
                    classifyModel.setLink(title);
                    classifyModel.setSummary(attachmentsObject.getString("text"));
                    if (!TextUtils.isEmpty(mediaid)) {
                        // A media id is resolved only when MediaUrlResolver2 recognizes it;
                        // otherwise it is used as the icon unchanged.
                        if (MediaUrlResolver2.isMediaUrl(mediaid)) {
                            mediaid = MediaUrlResolver2.resolveUrl(mediaid);
                        }

                        classifyModel.setIcon(mediaid);
                    }
                    // Platform and text come from the attachment's extension object, not from the
                    // attachment itself.
                    classifyModel.setPlatform(extension.getString("source_from"));
                    classifyModel.setText(extension.getString("source_url"));
                    classifyModel.setName(staffNames.get(message.sender.getUid()));
                    classifyModel.setMsgId(message.getCreatedAt());
                    classifyModel.setMessage(message);
                }
                result.add(classifyModel);
            }
        }
        // In both branches models keep the order of the filtered messages.
        refreshView(result);
    }

    private void refreshView(ArrayList<BaseChatMsgClassifyListModel> result) {
        // Posted to the main handler because detailResultInfo may call this from a query callback
        // thread.
        ThreadPool.getMainHandler().post(() -> {
            if (getView() != null) {
                getView().hideLoading();
            }

            // The view is checked again before showing data; a null result, from an empty page,
            // reaches showData as null items.
            if (getView() != null) {
                ChatMsgClassifyData chatMsgClassifyData = new ChatMsgClassifyData();
                chatMsgClassifyData.items = result;
                getView().showData(chatMsgClassifyData);
            }
        });
    }
}
