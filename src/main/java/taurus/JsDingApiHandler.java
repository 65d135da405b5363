/*
 * Serves a fixed set of ding API calls from a web page: process checks the request and its JSON
 * params, dispatches on the API name and answers through the WebCallback, often from asynchronous
 * DingService callbacks. The handler keeps state between calls: loadDingDetail builds dingListItem
 * from the fetched ding, and openReadStatusViewer, previewDingAttachmentFile and previewDingImage
 * read that item afterwards, so the page has to load a ding's detail before using them. audioPath
 * and audioItem remember the last played clip, so a repeat playDingAudio with the same path reuses
 * it.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.DingAudioPlayer;
import com.alibaba.taurus.im.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class JsDingApiHandler implements JsApiHandler2 {
    /**
     * Set by loadDingDetail and openReadStatusViewer; read by the preview and read-status branches
     * of process and by buildDingDetailJson.
     */
    private DingListItemVO dingListItem;
    /**
     * Play item for audioPath, reused when the same path is requested again.
     */
    private AudioPlayItem audioItem;
    /**
     * Path of the last clip started by playDingAudio, compared to decide whether a request is a
     * repeat.
     */
    private String audioPath;

    /**
     * The names process dispatches on; any other name reaching process falls through the switch
     * and returns true without a reply.
     */
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("loadDingDetail", "activateConversation", "openReadStatusViewer", "withdrawDing", "deleteDing", "markDingAsRead", "previewDingAttachmentFile", "previewDingImage", "playDingAudio", "stopDingAudio", "sensitiveWordDetection", "modifyDing");
    }

    /**
     * Returns true whenever the call is taken, including failures reported to the callback; false
     * only when the name is empty or the request is null and there is no callback to report to.
     */
    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback webCallback) {
        if (TextUtils.isEmpty(apiName) || bridgeRequest == null) {
            if (webCallback != null) {
                // Code "2" is the reply used throughout for missing or invalid input.
                webCallback.onFail("2");
                return true;
            }
            return false;
        }
        // Stays empty when the stored ding item has no ext, which then shapes the image file name
        // below.
        String msgId = "";
        JSONObject params = bridgeRequest.getParams();
        if (params == null) {
            // A request without params is still treated as handled, with or without a callback to
            // tell.
            if (webCallback == null) {
                return true;
            }
            webCallback.onFail("2", "params is null");
            return true;
        }
        switch (apiName) {
            case "openReadStatusViewer":
                // Needs an item from an earlier loadDingDetail; otherwise it only logs and the
                // page gets no reply.
                if (this.dingListItem != null) {
                    DingService dingService = TaurusSdk.getService(DingService.class);
                    if (dingService != null && this.dingListItem != null) {
                        // Refetches by the stored ding id so the viewer opens with current data.
                        dingService.getDingDetail(this.dingListItem.dingId, new SignCallback<DingModel>() {
                            @Override
                            public void onError(ApiError error) {
                                // On a failed fetch the viewer still opens with the item stored
                                // earlier.
                                DingMessageUtils.openReadUnreadList(bridgeRequest.getContext(), JsDingApiHandler.this.dingListItem);
                                TaurusLogger.info("_IM_GD_", "JsApiDingCommentServiceImpl", "OPEN_READ_UNDRAD_LIST: dingListItemVO is empty");
                            }

                            @Override
                            public void onSuccess(DingModel dingModel) {
                                if (dingModel != null) {
                                    // A withdrawn ding shows a toast and does not open the viewer.
                                    if ("withdrawn".equals(dingModel.dingStatus)) {
                                        if (bridgeRequest == null || bridgeRequest.getContext() == null) {
                                            return;
                                        }
                                        ToastUtil.showToastByType(bridgeRequest.getContext(), 0, bridgeRequest.getContext().getString(R.string.ding_attachent_withdrawn_tip));
                                        return;
                                    }
                                    // If rebuilding throws, the previously stored item stays and
                                    // is used to open the viewer.
                                    try {
                                        DingListComponentPresenter dingListComponentPresenter = new DingListComponentPresenter();
                                        JsDingApiHandler.this.dingListItem = dingListComponentPresenter.buildDingItem(dingModel);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Also reached when the fetched model is null, using the stored
                                // item.
                                DingMessageUtils.openReadUnreadList(bridgeRequest.getContext(), JsDingApiHandler.this.dingListItem);
                            }
                        });
                    }
                } else {
                    TaurusLogger.info("_IM_GD_", "JsApiDingCommentServiceImpl", "OPEN_READ_UNDRAD_LIST:dingListItemVO is empty");
                }
                break;
            case "activateConversation":
                String conversationId = params.getString("cid");
                String messageId = params.getString("mid");
                // With both cid and mid the chat opens at that message; with only cid it opens the
                // conversation; without cid it fails with "2" and returns at once.
                if (!TextUtils.isEmpty(conversationId)) {
                    if (!TextUtils.isEmpty(messageId)) {
                        DingMessageUtils.openChatAndLocateMessage(bridgeRequest.getContext(), conversationId, messageId);
                        break;
                    } else {
                        IMInterface.getInterfaceImpl().navToConversationPage(bridgeRequest.getContext(), conversationId, false);
                        break;
                    }
                } else if (webCallback != null) {
                    webCallback.onFail("2");
                    return true;
                }
                break;
            case "loadDingDetail":
                String loadDingId = params.getString("dingId");
                // An empty dingId fails with code "3"; the same rule applies to modifyDing.
                if (!TextUtils.isEmpty(loadDingId)) {
                    loadDingDetail(loadDingId, webCallback);
                } else if (webCallback != null) {
                    webCallback.onFail("3");
                }
                break;
            case "stopDingAudio":
                // Acts only when the shared player reports status 1; in any other state the page
                // receives no reply.
                if (DingAudioPlayer.getInstance().getStatus() == 1) {
                    stopAudio();
                    JSONObject stopResult = new JSONObject();
                    stopResult.put("audioPlayerState", "didStop");
                    webCallback.onSuccess(stopResult);
                }
                break;
            case "modifyDing":
                String modifyDingId = params.getString("dingId");
                if (!TextUtils.isEmpty(modifyDingId)) {
                    modifyDing(bridgeRequest.getContext(), modifyDingId, webCallback);
                } else if (webCallback != null) {
                    webCallback.onFail("3");
                }
                break;
            case "withdrawDing":
                String withdrawDingId = params.getString("dingId");
                // For withdrawDing, deleteDing and markDingAsRead an empty dingId is only logged,
                // and the callback is never called.
                if (!TextUtils.isEmpty(withdrawDingId)) {
                    withdrawDing(withdrawDingId, webCallback);
                } else {
                    TaurusLogger.info("_IM_GD_", "JsApiDingCommentServiceImpl", "WITH_DRAW:dingId is empty");
                }
                break;
            case "deleteDing":
                String deleteDingId = params.getString("dingId");
                if (!TextUtils.isEmpty(deleteDingId)) {
                    deleteDing(deleteDingId, webCallback);
                } else {
                    TaurusLogger.info("_IM_GD_", "JsApiDingCommentServiceImpl", "DELETE_DING:dingId is empty");
                }
                break;
            case "markDingAsRead":
                String readDingId = params.getString("dingId");
                String scene = params.getString("scene");
                if (!TextUtils.isEmpty(readDingId)) {
                    markDingAsRead(readDingId, scene, webCallback);
                } else {
                    TaurusLogger.info("_IM_GD_", "JsApiDingCommentServiceImpl", "MARK_READ:dingId is empty");
                }
                break;
            case "previewDingAttachmentFile":
                String dentryId = params.getString("dentryId");
                String spaceId = params.getString("spaceId");
                String fileCid = params.getString("cid");
                String fileMid = params.getString("mid");
                // dentryId and spaceId take priority; the cid and mid pair is only used when
                // either of them is empty.
                if (!TextUtils.isEmpty(dentryId) && !TextUtils.isEmpty(spaceId)) {
                    // For attachment dings the requested file must match an attachment of the
                    // stored item on both dentryId and spaceId; its name and size are then used
                    // for the preview.
                    if (this.dingListItem.vo instanceof AttachmentDing) {
                        Iterator<DingAttachment> it = ((AttachmentDing) this.dingListItem.vo).attachments.iterator();
                        while (true) {
                            // No matching attachment ends the call without a reply.
                            if (!it.hasNext()) {
                                return true;
                            }
                            DingAttachment next = it.next();
                            if (TextUtils.equals(next.dentryId, dentryId) && TextUtils.equals(next.spaceId, spaceId)) {
                                DingMessageUtils.previewSpaceFile(dentryId, spaceId, next.fileName, next.fileSize);
                                webCallback.onSuccess(null);
                                break;
                            }
                        }
                    } else if (this.dingListItem.vo instanceof FileDing) {
                        FileDing fileDing = (FileDing) this.dingListItem.vo;
                        if (TextUtils.equals(fileDing.dentryId, dentryId) && TextUtils.equals(fileDing.spaceId, spaceId)) {
                            DingMessageUtils.previewSpaceFile(dentryId, spaceId, fileDing.fileName, fileDing.fileSize);
                            webCallback.onSuccess(null);
                        }
                    } else {
                        // For other ding bodies the file is previewed with a fixed name and a size
                        // of 10. Any exception is printed and swallowed, and success is still
                        // reported.
                        try {
                            DingMessageUtils.previewSpaceFile(dentryId, spaceId, "未知文件", 10L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        webCallback.onSuccess(null);
                    }
                } else if (!TextUtils.isEmpty(fileCid) && !TextUtils.isEmpty(fileMid)) {
                    DingMessageUtils.openDingDetail(bridgeRequest.getContext(), fileCid, fileMid);
                    webCallback.onSuccess(null);
                } else {
                    webCallback.onFail("2");
                }
                break;
            case "previewDingImage":
                String imageCid = params.getString("cid");
                String imageMid = params.getString("mid");
                String mediaId = params.getString("mediaId");
                // cid and mid must be non-empty, but mediaId only has to be non-null, so an empty
                // mediaId passes.
                if (!TextUtils.isEmpty(imageCid) && !TextUtils.isEmpty(imageMid) && mediaId != null) {
                    DingDetailParams dingDetailParams = new DingDetailParams();
                    dingDetailParams.sourceId = this.dingListItem.sourceId;
                    if (this.dingListItem.ext != null) {
                        msgId = this.dingListItem.ext.msgId;
                    }
                    dingDetailParams.msgId = msgId;
                    // The file name is built from the message id, for example msgId "m1" gives
                    // "m1.jpg"; with no ext it is just ".jpg".
                    dingDetailParams.fileName = dingDetailParams.msgId + ".jpg";
                    dingDetailParams.fileSize = 0L;
                    // The resolved media URL gets the ding's encryption parameters appended before
                    // the attachment opens.
                    dingDetailParams.url = getMediaUrl(MediaUrlResolver2.resolve(mediaId), this.dingListItem);
                    dingDetailParams.contentType = this.dingListItem.dingContentType;
                    DingMessageUtils.openMessageAttachment(bridgeRequest.getContext(), dingDetailParams);
                    webCallback.onSuccess(null);
                } else {
                    webCallback.onFail("2");
                }
                break;
            case "playDingAudio":
                String path = params.getString("path");
                if (!TextUtils.isEmpty(path)) {
                    // A repeat of the last path checks the player: at status 1 stopAudio is
                    // called; otherwise resumeAudio runs and then playAudio with the remembered
                    // item.
                    if (TextUtils.equals(path, this.audioPath)) {
                        if (DingAudioPlayer.getInstance().getStatus() == 1) {
                            stopAudio();
                        } else {
                            resumeAudio();
                            playAudio(this.audioItem, webCallback);
                        }
                    } else {
                        // A new path creates an AudioDing with 100 and a play item at progress 0,
                        // starts it, and only then records the path as the current clip.
                        AudioDing audioDing = new AudioDing(path, 100L);
                        this.audioItem = new AudioPlayItem(audioDing, 0);
                        resumeAudio();
                        playAudio(this.audioItem, webCallback);
                        this.audioPath = path;
                    }
                } else {
                    webCallback.onFail("2");
                }
                break;
            case "sensitiveWordDetection":
                String text = params.getString("text");
                // Text with a watermark fails with "-100" and a localized message; any other text
                // succeeds with errorCode "0" and an empty message.
                if (EncryptUtil.hasWaterMask(text)) {
                    webCallback.onFail("-100", TaurusManager.getApplication().getString(R.string.im_group_annc_sensitive_words));
                } else {
                    JSONObject detectionResult = new JSONObject();
                    detectionResult.put("errorCode", "0");
                    detectionResult.put("errorMessage", "");
                    webCallback.onSuccess(detectionResult);
                }
                break;
        }
        return true;
    }

    /**
     * Passes the item's sourceId and ext.msgId to the URL builder, with the last two arguments
     * null, so ext has to be present.
     */
    private String getMediaUrl(String mediaUrl, DingListItemVO dingListItemVO) {
        return EncryptUtils.buildUrlWithEncryptParams(mediaUrl, dingListItemVO.sourceId, dingListItemVO.ext.msgId, null, null);
    }

    /**
     * Fetches the ding, replies success at once, then posts navigation to the ding creation page
     * with the model and the source type "modify_ding". A failed fetch replies "9"; without a
     * DingService the page gets no reply.
     */
    private void modifyDing(final Context context, final String dingId, final WebCallback webCallback) {
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            dingService.getDingDetail(dingId, new SignCallback<DingModel>() {
                @Override
                public void onError(ApiError error) {
                    if (webCallback != null) {
                        webCallback.onFail("9", "modifyDing error:" + dingId);
                    }
                }

                @Override
                public void onSuccess(final DingModel dingModel) {
                    JSONObject result = new JSONObject();
                    result.put("errorCode", "0");
                    result.put("errorMessage", "");
                    webCallback.onSuccess(result);
                    // Routing is posted to the main-thread handler so it runs there whatever
                    // thread delivers the callback; a null context falls back to the application
                    // context.
                    ThreadPool.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Router.getInstance().build("/ding/create").withSerializable("DingDetailInfo", dingModel)
                                    .withString("DingSourceType", "modify_ding")
                                    .navigation(context != null ? context : TaurusManager.getApplication().getApplicationContext());
                        }
                    });
                }
            });
        }
    }

    /**
     * Fetches the ding, stores the built item in dingListItem for later calls, and replies with
     * buildDingDetailJson. Fetch failures, a null model and build exceptions all reply "9";
     * without a DingService there is no reply.
     */
    private void loadDingDetail(String dingId, final WebCallback webCallback) {
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            dingService.getDingDetail(dingId, new SignCallback<DingModel>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "JsApiDingCommentServiceImpl", "getDingDetail:" + error.errorCode + "#" + error.errorMsg);
                    if (webCallback != null) {
                        webCallback.onFail("9", "recallDing error:" + dingId);
                    }
                }

                @Override
                public void onSuccess(final DingModel dingModel) {
                    if (dingModel != null) {
                        try {
                            DingListComponentPresenter dingListComponentPresenter = new DingListComponentPresenter();
                            JsDingApiHandler.this.dingListItem = dingListComponentPresenter.buildDingItem(dingModel);
                            if (JsDingApiHandler.this.dingListItem.vo instanceof URLDing) {
                                final URLDing urlDing = (URLDing) JsDingApiHandler.this.dingListItem.vo;
                                // Group announcement URL dings need their URL fetched first; it is
                                // written into both url and URL before the detail is sent.
                                if (TextUtils.equals("groupAnnouncement", urlDing.bizType)) {
                                    DingMessageUtils.getAnnouncementUrl(JsDingApiHandler.this.dingListItem, new SignCallback<String>() {
                                        @Override
                                        public void onError(ApiError error) {
                                            if (error != null) {
                                                TaurusLogger.error("_IM_GD_", "JsApiDingCommentServiceImpl", "getAnnoucementUrl:" + error.errorCode + "#" + error.errorMsg);
                                            }
                                            if (webCallback != null) {
                                                // If the URL lookup fails, both fields are blanked
                                                // and the detail is still sent as a success.
                                                urlDing.url = "";
                                                urlDing.URL = "";
                                                webCallback.onSuccess(JsDingApiHandler.this.buildDingDetailJson(dingModel));
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String url) {
                                            urlDing.url = url;
                                            urlDing.URL = url;
                                            if (webCallback != null) {
                                                webCallback.onSuccess(JsDingApiHandler.this.buildDingDetailJson(dingModel));
                                            }
                                        }
                                    });
                                } else if (webCallback != null) {
                                    webCallback.onSuccess(JsDingApiHandler.this.buildDingDetailJson(dingModel));
                                }
                            } else if (webCallback != null) {
                                webCallback.onSuccess(JsDingApiHandler.this.buildDingDetailJson(dingModel));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (webCallback != null) {
                                webCallback.onFail("9", "buildDingItem error");
                            }
                        }
                    } else if (webCallback != null) {
                        webCallback.onFail("9", "data error:" + dingId);
                    }
                }
            });
        }
    }

    /**
     * withdrawDing, deleteDing and markDingAsRead share one pattern: one DingService call, success
     * replied with null, failure logged and replied with "9" plus the ding id. Without a
     * DingService no reply is sent.
     */
    private void withdrawDing(final String dingId, final WebCallback webCallback) {
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            dingService.pinDing(dingId, new SignCallback<Boolean>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "JsApiDingCommentServiceImpl", "recallDing:" + error.errorCode + "#" + error.errorMsg);
                    if (webCallback != null) {
                        webCallback.onFail("9", "recallDing error:" + dingId);
                    }
                }

                @Override
                public void onSuccess(Boolean bool) {
                    if (webCallback != null) {
                        webCallback.onSuccess(null);
                    }
                }
            });
        }
    }

    private void deleteDing(final String dingId, final WebCallback webCallback) {
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            dingService.cancelDing(dingId, new SignCallback<Boolean>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "JsApiDingCommentServiceImpl", "dingDelete:" + error.errorCode + "#" + error.errorMsg);
                    if (webCallback != null) {
                        webCallback.onFail("9", "deleteDing error:" + dingId);
                    }
                }

                @Override
                public void onSuccess(Boolean bool) {
                    if (webCallback != null) {
                        webCallback.onSuccess(null);
                    }
                }
            });
        }
    }

    private void markDingAsRead(String dingId, String scene, final WebCallback webCallback) {
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            // The scene is always sent as the fixed value "list".
            dingService.markDingRead(dingId, "list", new SignCallback<Boolean>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "JsApiDingCommentServiceImpl", "markRead:" + error.errorCode + "#" + error.errorMsg);
                    if (webCallback != null) {
                        webCallback.onFail("9", "markRead error:" + dingId);
                    }
                }

                @Override
                public void onSuccess(Boolean bool) {
                    if (webCallback != null) {
                        webCallback.onSuccess(null);
                    }
                }
            });
        }
    }

    private void stopAudio() {
        DingAudioPlayer.getInstance().resume();
    }

    private void resumeAudio() {
        DingAudioPlayer.getInstance().pause();
    }

    /**
     * A null item does nothing. Progress updates are written into the item, finishing replies
     * "didFinish", and the other player events send nothing to the page.
     */
    private void playAudio(final AudioPlayItem audioPlayItem, final WebCallback webCallback) {
        if (audioPlayItem == null) {
            return;
        }
        DingAudioPlayer.getInstance().play(audioPlayItem.audioDing, new DingAudioPlayer.PlayerListenerAdapter() {
            @Override
            public void onStart(Object audio) {
            }

            @Override
            public void onError(Object audio, int errorCode) {
            }

            @Override
            public void onPause(Object audio) {
            }

            @Override
            public void onProgress(Object audio, int currentPosition, int duration) {
                // Stores progress as a percentage, e.g. currentPosition=30, duration=120 gives 25. With duration = 0 the
                // float result is Infinity or NaN, which the int cast turns into Integer.MAX_VALUE
                // or 0.
                audioPlayItem.progress = (int) ((currentPosition * 100.0f) / duration);
            }

            @Override
            public void onResume(Object audio) {
            }

            @Override
            public void onComplete(Object audio) {
                JSONObject result = new JSONObject();
                result.put("audioPlayerState", "didFinish");
                webCallback.onSuccess(result);
            }
        });
    }

    /**
     * Both body and dingBody come from the stored dingListItem, not from dingModel, so it must
     * have been built from this same model first. text is always empty, and unreadCommentCount and
     * commentsUnread carry the same count.
     */
    private JSONObject buildDingDetailJson(DingModel dingModel) {
        JSONObject detailJson = new JSONObject();
        detailJson.put("body", this.dingListItem.vo);
        detailJson.put("creator", JSONObject.toJSON(dingModel.creator));
        detailJson.put("receivers", JSONObject.toJSON(dingModel.receivers));
        detailJson.put("createTime", Long.valueOf(dingModel.createTime));
        detailJson.put("dingId", dingModel.dingId);
        detailJson.put("source", JSONObject.toJSON(dingModel.source));
        detailJson.put("textType", dingModel.textType);
        detailJson.put("dingStatus", dingModel.dingStatus);
        detailJson.put("bodyType", dingModel.bodyType);
        detailJson.put("dingBodyContentType", dingModel.newDingBodyContentType);
        detailJson.put("dingBodyTextType", dingModel.newDingTextType);
        detailJson.put("text", "");
        detailJson.put("attachments", dingModel.dingId);
        detailJson.put("dingBody", this.dingListItem.vo);
        detailJson.put("scheduleTime", Long.valueOf(dingModel.scheduleTime));
        detailJson.put("additionalTypes", dingModel.additionalTypes);
        detailJson.put("commentCount", Long.valueOf(dingModel.commentCount));
        detailJson.put("unreadCommentCount", Long.valueOf(dingModel.unReadCommentCount));
        detailJson.put("commentsUnread", Long.valueOf(dingModel.unReadCommentCount));
        detailJson.put("dingSendType", dingModel.notifyType);
        return detailJson;
    }
}
