/*
 * Loads four ding lists (all, unread, sent and new comments) through DingListComponentModel, turns
 * each returned page of list records into display items, and hands them to the attached
 * DingListComponentView. Each page is converted on a computation thread and delivered on the main
 * thread. Per-ding actions go through the DingService taken from TaurusSdk and report back through
 * SignCallback adapters, which post a DingMsgReadStatusChangedMessage, reload a tab or show a
 * toast. Content conversion first decides whether a body must be decrypted, then parses its JSON
 * into a typed content object chosen by body type. The list subscriptions share one
 * CompositeDisposable that onDestroy disposes.
 */
package com.alibaba.taurus.im.ding.components.dinglist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.im.dingplugin.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.base.model.ding.DingListInfo;
import com.alibaba.taurus.im.base.model.ding.DingListModel;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingReceiveModel;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListUnReadModel;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources9;
import taurus.ApiError;
import taurus.DingListComponentView;
import taurus.DingMessageUtils;
import taurus.DingPage;
import taurus.DingPageState;
import taurus.EncryptUtil;
import taurus.EncryptUtils;
import taurus.Marker2;
import taurus.MediaUrlResolver2;
import taurus.NetworkService;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TextDecryptor;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DingListComponentPresenter extends BaseComponentPresenter<DingListComponentView> {
    /**
     * Source of the four paged list observables; one instance lives for the presenter's lifetime.
     */
    private DingListComponentModel dingListComponentModel = new DingListComponentModel();

    /**
     * Collects every list-load subscription so onDestroy can cancel them together. A disposed
     * CompositeDisposable disposes anything added later at once, so loads started after onDestroy
     * never reach the view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final String TAG = "DingListComponentPresenter";

    /**
     * Nothing is loaded here; data arrives only when loadLatestData or one of the per-tab load
     * methods is called.
     */
    @Override
    public void onStart(Bundle bundle) {
    }

    /**
     * Pages the "all" list. A null lastItemVO means the first page and sends an empty dingId as
     * the cursor; otherwise the last shown item's dingId is the cursor. loadDirection goes to the
     * model and is also copied into the resulting state, so the view can tell which way the page
     * was loaded.
     */
    public void getAllDingList(DingListItemVO lastItemVO, String loadDirection) {
        String dingId = lastItemVO == null ? "" : lastItemVO.dingId;
        Disposable disposable = dingListComponentModel.loadAll(dingId, loadDirection)
                .flatMap(dingPageModel -> Observable.create((ObservableOnSubscribe<DingPageState>) emitter -> {
                    DingPageState dingPageState = new DingPageState();
                    dingPageState.topGroup = parseDO2VO("all", dingPageModel);
                    dingPageState.loadDirection = loadDirection;
                    emitter.onNext(dingPageState);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dingPageState -> {
                    // The view can be detached before the page arrives, so every delivery checks
                    // getView() first.
                    if (getView() != null) {
                        getView().updateData(dingPageState);
                    }
                }, throwable -> {
                    // A failed load writes no data; it is logged and the view's onResume is called
                    // instead.
                    TaurusLogger.errorWithThrowable("DING", TAG, "getAllDingList:", throwable);
                    if (getView() != null) {
                        getView().onResume();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as getAllDingList for the unread tab, with the converted page placed in
     * middleGroup.
     */
    public void getUnreadDingList(DingListItemVO lastItemVO, String loadDirection) {
        String dingId = lastItemVO == null ? "" : lastItemVO.dingId;
        Disposable disposable = dingListComponentModel.loadUnread(dingId, loadDirection)
                .flatMap(dingPageModel -> Observable.create((ObservableOnSubscribe<DingPageState>) emitter -> {
                    DingPageState dingPageState = new DingPageState();
                    dingPageState.loadDirection = loadDirection;
                    dingPageState.middleGroup = parseDO2VO("unread", dingPageModel);
                    emitter.onNext(dingPageState);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dingPageState -> {
                    if (getView() != null) {
                        getView().updateData(dingPageState);
                    }
                }, throwable -> {
                    TaurusLogger.errorWithThrowable("DING", TAG, "getAllDingList:", throwable);
                    if (getView() != null) {
                        getView().onResume();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The type sent to the service is "session" when the item's content is an AttachmentDing and
     * "list" otherwise. Because buildDefalutDingContentVOImpl also returns an AttachmentDing,
     * items whose body could not be decoded are marked with "session" too.
     */
    public void markRead(DingListItemVO item) {
        String type = item.vo instanceof AttachmentDing ? "session" : "list";
        DingService ding = TaurusSdk.getService(DingService.class);
        // When no DingService is registered the call does nothing, with no callback and no log.
        if (ding != null) {
            ding.markDingRead(item.dingId, type, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The casts assume the service delivers a Boolean on success and an ApiError
                    // on error; any other type throws ClassCastException inside the callback.
                    onMarkReadSuccess((Boolean) result);
                }

                @Override
                public void onError(Object error) {
                    onMarkReadError((ApiError) error);
                }

                public void onMarkReadSuccess(Boolean result) {
                    // The Boolean result is not inspected, so even false posts the read-status
                    // event for this dingId.
                    TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(item.dingId));
                }

                public void onMarkReadError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "markRead:" + apiError.errorCode + "#" + apiError.errorMsg);
                }
            });
        }
    }

    /**
     * Needs a non-empty dingId; an empty or null one is only logged at info level. It calls the
     * service's deleteDing with the id, and on success posts a DingMsgReadStatusChangedMessage
     * built with 1 instead of a ding id.
     */
    public void markReadAll(String dingId) {
        if (!TextUtils.isEmpty(dingId)) {
            DingService ding = TaurusSdk.getService(DingService.class);
            if (ding != null) {
                ding.deleteDing(dingId, new SignCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onMarkReadAllSuccess((Boolean) result);
                    }

                    @Override
                    public void onError(Object error) {
                        onMarkReadAllError((ApiError) error);
                    }

                    public void onMarkReadAllSuccess(Boolean result) {
                        TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(1));
                    }

                    public void onMarkReadAllError(ApiError apiError) {
                        TaurusLogger.error("_IM_GD_", TAG, "markReadAll:" + apiError.errorCode + "#" + apiError.errorMsg);
                    }
                });
            }
        } else {
            TaurusLogger.info("_IM_GD_", TAG, "markReadIAll: accountId is empty");
        }
    }

    /**
     * Same shape as markReadAll, but keyed by conversationId. It calls the service's recallDing,
     * and on success posts a DingMsgReadStatusChangedMessage built with 3.
     */
    public void markReadAllDingComment(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            DingService ding = TaurusSdk.getService(DingService.class);
            if (ding != null) {
                ding.recallDing(conversationId, new SignCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onMarkReadAllCommentSuccess((Boolean) result);
                    }

                    @Override
                    public void onError(Object error) {
                        onMarkReadAllCommentError((ApiError) error);
                    }

                    public void onMarkReadAllCommentSuccess(Boolean result) {
                        TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(3));
                    }

                    public void onMarkReadAllCommentError(ApiError apiError) {
                        TaurusLogger.error("_IM_GD_", TAG, "markReadAllDingComment:" + apiError.errorCode + "#" + apiError.errorMsg);
                    }
                });
            }
        } else {
            TaurusLogger.info("_IM_GD_", TAG, "markReadIAll: accountId is empty");
        }
    }

    /**
     * Same flow as markRead(DingListItemVO), except the caller supplies the id and the type
     * directly instead of deriving the type from the content.
     */
    public void markRead(String id, String type) {
        DingService ding = TaurusSdk.getService(DingService.class);
        if (ding != null) {
            ding.markDingRead(id, type, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    onMarkReadSuccess((Boolean) result);
                }

                @Override
                public void onError(Object error) {
                    onMarkReadError((ApiError) error);
                }

                public void onMarkReadSuccess(Boolean result) {
                    TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(id));
                }

                public void onMarkReadError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "markRead:" + apiError.errorCode + "#" + apiError.errorMsg);
                }
            });
        }
    }

    /**
     * Calls the service's pinDing for dingId. Success reloads the tab at tabIndex through the
     * view. Failure is logged and the server message is shown as a toast.
     */
    public void recallDing(String dingId, int tabIndex) {
        DingService ding = TaurusSdk.getService(DingService.class);
        if (ding != null) {
            ding.pinDing(dingId, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    onRecallSuccess((Boolean) result);
                }

                @Override
                public void onError(Object error) {
                    onRecallError((ApiError) error);
                }

                public void onRecallSuccess(Boolean result) {
                    if (getView() != null) {
                        getView().loadTabList(tabIndex);
                    }
                }

                public void onRecallError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "recallDing:" + apiError.errorCode + "#" + apiError.errorMsg);
                    if (getView() != null) {
                        // The toast needs a Context, taken here from the view's content view, so
                        // no toast appears once the view is detached.
                        Context context = getView().getContentView().getContext();
                        ToastUtil.showToastByType(context, 2, apiError.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * Calls the service's cancelDing for dingId, with the same success reload and failure toast as
     * recallDing.
     */
    public void deleteDing(String dingId, int tabIndex) {
        DingService ding = TaurusSdk.getService(DingService.class);
        if (ding != null) {
            ding.cancelDing(dingId, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    onDeleteSuccess((Boolean) result);
                }

                @Override
                public void onError(Object error) {
                    onDeleteError((ApiError) error);
                }

                public void onDeleteSuccess(Boolean result) {
                    if (getView() != null) {
                        getView().loadTabList(tabIndex);
                    }
                }

                public void onDeleteError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "deleteDing:" + apiError.errorCode + "#" + apiError.errorMsg);
                    if (getView() != null) {
                        Context context = getView().getContentView().getContext();
                        ToastUtil.showToastByType(context, 2, apiError.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * Shows loading once and then starts four independent first-page loads, each with a null
     * cursor and "down". They run at the same time, and each one calls updateData separately with
     * only its own group set, so the view gets up to four updates in whatever order they finish.
     */
    public void loadLatestData() {
        if (getView() != null) {
            getView().showLoading();
        }
        getAllDingList(null, "down");
        getUnreadDingList(null, "down");
        getSentDingList(null, "down");
        getDingCommentList(null, "down");
    }

    /**
     * Same flow as getAllDingList for the sent tab, with the converted page placed in bottomGroup.
     */
    public void getSentDingList(DingListItemVO lastItemVO, String loadDirection) {
        String dingId = lastItemVO == null ? "" : lastItemVO.dingId;
        Disposable disposable = dingListComponentModel.loadSent(dingId, loadDirection)
                .flatMap(dingPageModel -> Observable.create((ObservableOnSubscribe<DingPageState>) emitter -> {
                    DingPageState dingPageState = new DingPageState();
                    dingPageState.loadDirection = loadDirection;
                    dingPageState.bottomGroup = parseDO2VO("sent", dingPageModel);
                    emitter.onNext(dingPageState);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dingPageState -> {
                    if (getView() != null) {
                        getView().updateData(dingPageState);
                    }
                }, throwable -> {
                    TaurusLogger.errorWithThrowable("DING", TAG, "getAllDingList:", throwable);
                    if (getView() != null) {
                        getView().onResume();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as getAllDingList for the new-comment tab, using the model's loadNewComments and
     * placing the page in extraGroup.
     */
    public void getDingCommentList(DingListItemVO lastItemVO, String loadDirection) {
        String dingId = lastItemVO == null ? "" : lastItemVO.dingId;
        Disposable disposable = dingListComponentModel.loadNewComments(dingId, loadDirection)
                .flatMap(dingPageModel -> Observable.create((ObservableOnSubscribe<DingPageState>) emitter -> {
                    DingPageState dingPageState = new DingPageState();
                    dingPageState.loadDirection = loadDirection;
                    dingPageState.extraGroup = parseDO2VO("new_comment", dingPageModel);
                    emitter.onNext(dingPageState);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.computation()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dingPageState -> {
                    if (getView() != null) {
                        getView().updateData(dingPageState);
                    }
                }, throwable -> {
                    TaurusLogger.errorWithThrowable("DING", TAG, "getAllDingList:", throwable);
                    if (getView() != null) {
                        getView().onResume();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * The title comes from the tab type. "sent", "unread" and "new_comment" have their own
     * strings, and any other value, including "all", gets the all-tab title. A switch on a null
     * type would throw NullPointerException.
     */
    private DingPage parseDO2VO(String type, DingListModel dingListModel) {
        String title;
        switch (type) {
            case "sent":
                title = TaurusManager.getApplication().getResources().getString(AppResources9.StringIds.ding_list_tab_sent);
                break;

            case "unread":
                title = TaurusManager.getApplication().getResources().getString(AppResources9.StringIds.ding_list_tab_unread);
                break;

            case "new_comment":
                title = TaurusManager.getApplication().getResources().getString(AppResources9.StringIds.ding_list_tab_comment);
                break;

            default:
                title = TaurusManager.getApplication().getResources().getString(AppResources9.StringIds.ding_list_tab_all);
                break;
        }
        // A null page is treated as an empty DingListModel, so the view still receives a titled
        // page with no items.
        if (dingListModel == null) {
            dingListModel = new DingListModel();
        }
        List<DingListItemVO> list = new ArrayList<DingListItemVO>(dingListModel.dingList.size());
        // The loop walks a copy of the record list, so changes to the model's list during
        // conversion do not disturb it. Each record is converted on its own, and one that throws
        // is logged and dropped: a page of 20 records with one bad record yields 19 items.
        for (DingListInfo dingModel : new ArrayList<>(dingListModel.dingList)) {
            try {
                list.add(buildDingListItem(dingModel));
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", TAG, "buildDingItem:", e);
            }
        }
        DingPage dingPage = new DingPage(type, title, list);
        // The page's unread counter is carried in startIndex, its unread-comment counter in
        // endIndex, and its hasMore flag in finished.
        dingPage.startIndex = dingListModel.unread;
        dingPage.endIndex = dingListModel.commentsUnread;
        dingPage.finished = dingListModel.hasMore;
        return dingPage;
    }

    /**
     * Maps one list record to a display item. Creator fields are copied only when a creator is
     * present. For dings the current user created, receivers default to an empty list and hasRead
     * stays at its default. For received dings, hasRead comes from currentRead and receivers are
     * copied as they are, possibly null.
     */
    private DingListItemVO buildDingListItem(DingListInfo dingModel) {
        DingListItemVO dingItem = new DingListItemVO();
        dingItem.notifyType = dingModel.notifyType;
        if (dingModel.creator != null) {
            dingItem.senderUid = dingModel.creator.userId;
            dingItem.senderAvatar = dingModel.creator.avatar;
            dingItem.senderName = dingModel.creator.userName;
            dingItem.senderOrgName = dingModel.creator.orgName;
        }
        if (dingModel.currentCreator) {
            dingItem.receiverList = dingModel.receivers == null ? new ArrayList(0) : dingModel.receivers;
        } else {
            dingItem.hasRead = dingModel.currentRead;
            dingItem.receiverList = dingModel.receivers;
        }
        dingItem.isSent = dingModel.currentCreator;
        dingItem.dingStatus = dingModel.dingStatus;
        // ext comes from the source's JSON ext string. A parse exception and a null parse result
        // both give an empty Ext, so later reads of ext.msgId have an object to work on.
        if (dingModel.source != null) {
            dingItem.sourceName = dingModel.source.sourceName;
            dingItem.sourceId = dingModel.source.sourceId;
            try {
                dingItem.ext = JSON.parseObject(dingModel.source.ext, DingListItemVO.Ext.class);
            } catch (Exception e) {
                dingItem.ext = new DingListItemVO.Ext();
            }
            if (dingItem.ext == null) {
                dingItem.ext = new DingListItemVO.Ext();
            }
        }
        // Items built here are always tagged as coming from "chat", whatever the source.
        dingItem.sourceType = "chat";
        dingItem.createTime = dingModel.createTime;
        dingItem.modifyTime = dingModel.modifyTime;
        dingItem.scheduleTime = dingModel.scheduleTime;
        dingItem.dingId = dingModel.dingId;
        dingItem.dingContentType = dingModel.newDingBodyContentType;
        // The content is built after dingId, sourceId and ext are set, because media URLs and the
        // picture message lookup read sourceId and ext.msgId. Decryption failure overwrites
        // dingContentType with "attachment", so dingContentType has to be assigned before this
        // line.
        dingItem.vo = buildDingListContentVO(dingModel, dingItem);
        dingItem.additionalTypes = new ArrayList<String>();
        // A record without statistics gets all four counts set to zero rather than left unset.
        if (dingModel.statistics != null) {
            dingItem.commentCount = dingModel.statistics.commentCount;
            dingItem.unReadCommentCount = dingModel.statistics.unreadCommentCount;
            dingItem.receiverCount = dingModel.statistics.receiverCount;
            dingItem.unreadReceiverCount = dingModel.statistics.unreadReceiverCount;
        } else {
            dingItem.commentCount = 0L;
            dingItem.unReadCommentCount = 0L;
            dingItem.receiverCount = 0L;
            dingItem.unreadReceiverCount = 0L;
        }
        // additionalTypes is always a fresh non-null list, holding the record's entries when it
        // has any.
        if (dingModel.additionalTypes != null && dingModel.additionalTypes.size() > 0) {
            dingItem.additionalTypes.addAll(dingModel.additionalTypes);
        }
        return dingItem;
    }

    /**
     * Public counterpart of buildDingListItem for a full DingModel. Sent dings take receivers from
     * DingSendModel. Received dings are read only when DingReceiveModel's readStatus equals "read"
     * exactly. Unlike the list version, this one sets no receiver counts.
     */
    public DingListItemVO buildDingItem(DingModel dingModel) {
        DingListItemVO dingItem = new DingListItemVO();
        dingItem.notifyType = dingModel.notifyType;
        if (dingModel.creator != null) {
            dingItem.senderUid = dingModel.creator.userId;
            dingItem.senderAvatar = dingModel.creator.avatar;
            dingItem.senderName = dingModel.creator.userName;
            dingItem.senderOrgName = dingModel.creator.orgName;
        }
        if (dingModel.isSent) {
            DingSendModel dingSendModel = new DingSendModel(dingModel);
            dingItem.receiverList = dingSendModel.receiverList;
        } else {
            DingReceiveModel dingReceiveModel = new DingReceiveModel(dingModel);
            dingItem.hasRead = "read".equals(dingReceiveModel.readStatus);
            dingItem.receiverList = dingModel.receivers;
        }
        dingItem.isSent = dingModel.isSent;
        dingItem.dingStatus = dingModel.dingStatus;
        if (dingModel.source != null) {
            dingItem.sourceName = dingModel.source.sourceName;
            dingItem.sourceId = dingModel.source.sourceId;
            try {
                dingItem.ext = JSON.parseObject(dingModel.source.ext, DingListItemVO.Ext.class);
            } catch (Exception e) {
                dingItem.ext = new DingListItemVO.Ext();
            }
            if (dingItem.ext == null) {
                dingItem.ext = new DingListItemVO.Ext();
            }
        }
        dingItem.sourceType = "chat";
        dingItem.createTime = dingModel.createTime;
        dingItem.modifyTime = dingModel.modifyTime;
        dingItem.dingId = dingModel.dingId;
        dingItem.dingContentType = dingModel.bodyType;
        // buildDingContentVO may overwrite bodyType, dingBody and textType on the passed
        // dingModel, and may set dingContentType to the new or "attachment" type.
        dingItem.vo = buildDingContentVO(dingModel, dingItem);
        dingItem.scheduleTime = dingModel.scheduleTime;
        dingItem.additionalTypes = new ArrayList<String>();
        dingItem.commentCount = dingModel.commentCount;
        dingItem.unReadCommentCount = dingModel.unReadCommentCount;
        if (dingModel.additionalTypes != null && dingModel.additionalTypes.size() > 0) {
            dingItem.additionalTypes.addAll(dingModel.additionalTypes);
        }
        return dingItem;
    }

    /**
     * The body is used as stored when the encryption feature is off, or when the text type is
     * non-empty and not "ciphertext". With the feature on, both "ciphertext" and an empty or null
     * text type take the decrypt path. Failures while building from a decrypted body fall back to
     * the placeholder, while exceptions on the as-stored path reach parseDO2VO and drop the
     * record.
     */
    private Marker2 buildDingListContentVO(DingListInfo dingModelInfo, DingListItemVO dingItemVO) {
        if (!OpenEncryptModule.getInstance().isFeatureOpen() || (!TextUtils.equals(dingModelInfo.newDingTextType, "ciphertext") && !TextUtils.isEmpty(dingModelInfo.newDingTextType))) {
            return buildDingContentVOImpl(dingModelInfo.newDingBodyContentType, dingModelInfo.newDingBody, dingItemVO);
        } else {
            try {
                // TextDecryptor is tried first on the raw string; a null result falls through to
                // the chat decryption below.
                String body = TextDecryptor.decrypt(dingModelInfo.newDingBody);
                if (body != null) {
                    return buildDingContentVOImpl(dingModelInfo.newDingBodyContentType, body, dingItemVO);
                } else {
                    // The fallback Base64-decodes the body and decrypts it with the source's
                    // sourceId. The resulting bytes become a String in the platform default
                    // charset, which is UTF-8 on Android.
                    byte[] decrupt = EncryptUtil.decryptChat(dingModelInfo.source.sourceId, Base64.decode(dingModelInfo.newDingBody, Base64.NO_WRAP));
                    if (decrupt != null) {
                        return buildDingContentVOImpl(dingModelInfo.newDingBodyContentType, new String(decrupt), dingItemVO);
                    } else {
                        // When both decryptions yield nothing, the item is retyped as "attachment"
                        // and gets the placeholder content.
                        dingItemVO.dingContentType = "attachment";
                        return buildDefalutDingContentVOImpl();
                    }
                }
            } catch (Exception e) {
                dingItemVO.dingContentType = "attachment";
                return buildDefalutDingContentVOImpl();
            }
        }
    }

    /**
     * When newDingBody is non-empty, its type, body and text type are copied over the legacy
     * fields of the caller's DingModel itself, so later reads of bodyType, dingBody or textType on
     * that model see the new values. The encryption decision then follows the same rules as
     * buildDingListContentVO.
     */
    public Marker2 buildDingContentVO(DingModel dingModel, DingListItemVO dingItemVO) {
        //判断新旧模型，新模型有内容时使用新模型的字段
        if (!TextUtils.isEmpty(dingModel.newDingBody)) {
            dingItemVO.dingContentType = dingModel.newDingBodyContentType;
            dingModel.bodyType = dingModel.newDingBodyContentType;
            dingModel.dingBody = dingModel.newDingBody;
            dingModel.textType = dingModel.newDingTextType;
        }

        if (!OpenEncryptModule.getInstance().isFeatureOpen() || (!TextUtils.equals(dingModel.textType,
                "ciphertext") && !TextUtils.isEmpty(dingModel.textType))) {
            return buildDingContentVOImpl(dingModel.bodyType, dingModel.dingBody, dingItemVO);
        } else {
            try {
                String body = TextDecryptor.decrypt(dingModel.dingBody);
                if (body != null) {
                    return buildDingContentVOImpl(dingModel.bodyType, body, dingItemVO);
                } else {
                    byte[] decrupt = EncryptUtil.decryptChat(dingModel.source.sourceId, Base64.decode
                            (dingModel.dingBody, Base64.NO_WRAP));
                    if (decrupt != null) {
                        return buildDingContentVOImpl(dingModel.bodyType, new String(decrupt), dingItemVO);
                    } else {
                        dingItemVO.dingContentType = "attachment";
                        return buildDefalutDingContentVOImpl();
                    }
                }
            } catch (Exception e) {
                dingItemVO.dingContentType = "attachment";
                return buildDefalutDingContentVOImpl();
            }
        }
    }

    /**
     * Placeholder content: an AttachmentDing whose text is the ding_parse_default string, with no
     * attachments set.
     */
    private Marker2 buildDefalutDingContentVOImpl() {
        String message = TaurusManager.getApplication().getString(AppResources9.StringIds.ding_parse_default);
        AttachmentDing item = new AttachmentDing();
        item.text = message;
        return item;
    }

    /**
     * The body is parsed as a JSON object once, before the switch. A body that is not valid JSON
     * therefore throws here even for the URL and attachment cases, and a null bodyType throws
     * NullPointerException at the switch.
     */
    private Marker2 buildDingContentVOImpl(String bodyType, String body, DingListItemVO dingItemVO) {
        Marker2 contentVO;
        JSONObject jsonObject = JSON.parseObject(body);
        switch (bodyType) {
            case "text":
                // Text content needs only the "text" field of the body.
                contentVO = new TextDing(jsonObject.getString("text"));

                break;

            case "voice":
                // The mediaId is resolved to a URL, then the item's signed parameters are
                // appended. getIntValue gives 0 when "duration" is missing.
                contentVO = new AudioDing(appendRequestParams(MediaUrlResolver2.resolve(jsonObject.getString("mediaId")),
                        dingItemVO), jsonObject.getIntValue("duration"));
                break;

            case "picture":
                // Besides the signed URL and dimensions, the raw mediaId is kept. A chat message
                // is also looked up by sourceId and ext.msgId; a msgId that is non-numeric, or any
                // other failure of the lookup, silently leaves message unset.
                ImageDing imageDing = new ImageDing(appendRequestParams(MediaUrlResolver2.resolve(jsonObject.getString
                        ("mediaId")), dingItemVO), jsonObject.getIntValue("width"), jsonObject.getIntValue("height"));
                imageDing.mediaId = jsonObject.getString("mediaId");
                try {
                    imageDing.message = DingMessageUtils.getMessageSync(dingItemVO.sourceId, Long.parseLong(dingItemVO.ext.msgId));
                } catch (Exception e) {
                }
                contentVO = imageDing;

                break;

            case "video":
                // The cover and the media are resolved and signed separately. Width and height are
                // read as int, duration and fileSize as long, and any missing field becomes 0.
                contentVO = new VideoDing(appendRequestParams(MediaUrlResolver2.resolve(jsonObject.getString
                        ("coverMediaId")), dingItemVO), appendRequestParams(MediaUrlResolver2.resolve(jsonObject.getString
                        ("mediaId")), dingItemVO), jsonObject.getIntValue("width"), jsonObject.getIntValue("height"),
                        jsonObject.getLongValue("duration"), jsonObject.getLongValue("fileSize"));
                break;

            case "file":
            case "spaceFile":
                // File and spaceFile bodies share one mapping.
                FileDing fileDing = new FileDing(appendRequestParams(MediaUrlResolver2.resolve(jsonObject.getString
                        ("mediaId")), dingItemVO), jsonObject.getString("fileName"), jsonObject.getLongValue
                        ("fileSize"));
                // dentryId and spaceId are copied only as a pair: if either is empty, both stay
                // unset.
                if (!TextUtils.isEmpty(jsonObject.getString("dentryId")) && !TextUtils.isEmpty(jsonObject.getString
                        ("spaceId"))) {
                    fileDing.dentryId = jsonObject.getString("dentryId");
                    fileDing.spaceId = jsonObject.getString("spaceId");
                }
                // The icon URL is derived from the file name, so it depends on fileName being
                // present in the body.
                fileDing.iconPath = DingMessageUtils.getFileIconUrl(fileDing.fileName);
                contentVO = fileDing;

                break;

            case "URL":
                try {
                    // The whole body is mapped onto URLDing; a mapping failure gives the
                    // placeholder instead.
                    URLDing item = JSON.parseObject(body, URLDing.class);
                    contentVO = item;
                } catch (Exception e) {
                    e.printStackTrace();
                    contentVO = buildDefalutDingContentVOImpl();
                }
                break;

            case "attachment":
                try {
                    // The body is mapped onto AttachmentDing and each attachment gets an icon URL
                    // from its file name. A null attachments list throws inside the try and also
                    // falls back to the placeholder.
                    AttachmentDing item = JSON.parseObject(body, AttachmentDing.class);
                    for (DingAttachment dingAttachment : item.attachments) {
                        dingAttachment.iconPath = DingMessageUtils.getFileIconUrl(dingAttachment.fileName);
                    }
                    contentVO = item;
                } catch (Exception e) {
                    e.printStackTrace();
                    contentVO = buildDefalutDingContentVOImpl();
                }
                break;

            default:
                // An unrecognised body type shows the message_low string as text content rather
                // than failing.
                contentVO = new TextDing(TaurusManager.getApplication().getString(AppResources9.StringIds.message_low));
        }
        return contentVO;
    }

    /**
     * Requests the unread summary from the ding gateway base URL in the env config, plus the fixed
     * path. A missing NetworkService reports an ApiError with code "-1" synchronously. A null
     * success result is also turned into a "-1" error, so callback.onSuccess only ever receives a
     * non-null model.
     */
    public void getUnReadCount(final SignCallback<DingListUnReadModel> callback) {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        String dingGwUrl = configService.getEnvConfig().getUrl(2);
        final String path = "/ding/load/unread.json";
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(dingGwUrl).setPath(path);
        if (networkService != null) {
            networkService.executeAsync(builder.build(), DingListUnReadModel.class, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    onUnReadCountSuccess((DingListUnReadModel) result);
                }

                @Override
                public void onError(Object error) {
                    onUnReadCountError((ApiError) error);
                }

                public void onUnReadCountSuccess(DingListUnReadModel result) {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(new ApiError("-1", "result is null"));
                    }
                }

                public void onUnReadCountError(ApiError apiError) {
                    // Errors are logged and then forwarded unchanged to the caller's callback.
                    TaurusLogger.error("DING", TAG, "getUnReadCount:" + apiError.errorCode + ", " + apiError.errorMsg);
                    callback.onError(apiError);
                }
            });
        } else {
            callback.onError(new ApiError("-1", "networkService is null"));
        }
    }

    /**
     * Signs a resolved media URL with the item's sourceId and ext.msgId, passing null for the last
     * two parameters; ext must be non-null here.
     */
    private String appendRequestParams(String url, DingListItemVO dingItemVO) {
        return EncryptUtils.buildUrlWithEncryptParams(url, dingItemVO.sourceId, dingItemVO.ext.msgId, null, null);
    }

    /**
     * Shows loading and fetches the ding detail. callBack only ever receives onSuccess, and only
     * for a non-null ding that is not "withdrawn". A withdrawn ding only toasts the withdrawn tip.
     * A null result or a service error hides loading with a toast and never reaches callBack
     * either.
     */
    public void getDingDetail(String dingId, final SignCallback<DingModel> callBack) {
        if (getView() != null) {
            getView().showLoading();
        }
        DingService ding = TaurusSdk.getService(DingService.class);
        if (ding != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            TaurusLogger.info("DING", TAG, "getDingDetail:" + dingId);
            ding.getDingDetail(dingId, new SignCallback() {
                @Override
                public void onSuccess(Object result) {
                    onDingDetailSuccess((DingModel) result);
                }

                @Override
                public void onError(Object error) {
                    onDingDetailError((ApiError) error);
                }

                public void onDingDetailSuccess(DingModel dingModel) {
                    if (dingModel != null) {
                        if ("withdrawn".equals(dingModel.dingStatus)) {
                            String tip = TaurusManager.getApplication()
                                    .getString(AppResources9.StringIds.ding_attachent_withdrawn_tip);
                            Context context = TaurusManager.getApplication();
                            ToastUtil.showToastByType(context, 0, tip);
                            hideLoadingView("");
                        } else {
                            callBack.onSuccess(dingModel);
                            hideLoadingView("");
                        }
                    } else {
                        String tip = TaurusManager.getApplication()
                                .getString(AppResources9.StringIds.contact_service_not_avaliable);
                        hideLoadingView(tip);
                    }
                }

                public void onDingDetailError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "getDingDetail:" + apiError.errorCode + "#" + apiError.errorMsg);
                    hideLoadingView(apiError.getErrorMsg());
                }
            });
        } else {
            String tip = TaurusManager.getApplication()
                    .getString(AppResources9.StringIds.contact_service_not_avaliable);
            hideLoadingView(tip);
        }
    }

    /**
     * Posts to the main handler because service callbacks may arrive on another thread. An empty
     * message only hides the loading indicator; a non-empty one also shows a toast.
     */
    private void hideLoadingView(final String errorMsg) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideLoading();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToastByType(TaurusManager.getApplication(), 2, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Disposing cancels only the list loads. DingService and NetworkService callbacks are not tied
     * to it and may still run, which is why every view access in them checks getView() first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
