/*
 * Presenter for a ding composing screen that loads the content, picks receivers and sends the
 * ding. onStart chooses a BaseDingComponent strategy from the "DingSourceType" bundle value, loads
 * a DingContentModel through it and binds that model to the view. Receiver selection is handed to
 * the strategy with an event handler that resolves user ids, marks contacts that cannot be
 * selected, and checks tenant receivers with the server in batches of 100. sendDing validates
 * receivers, time, text length and watermarked text, copies or uploads attachments into the ding
 * disk space, and then sends through the strategy, putting back the pre-upload attachments if
 * sending fails. Subscriptions from content loading, user lookup and sending are held in one
 * CompositeDisposable that onDestroy disposes.
 */
package com.alibaba.taurus.im.ding.components.crateding;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.disk.interfaze.model.ConflictHandlerType;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.utils.ImThrowable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taurus.AppResources9;
import taurus.BaseDingComponent;
import taurus.ChatDingContentComponent;
import taurus.CollectionUtils;
import io.reactivex.disposables.CompositeDisposable;
import taurus.ContactUtils;
import taurus.CreateDingContentComponent;
import taurus.DingContentComponentView;
import taurus.DingContentHolder;
import taurus.DingMessageUtils;
import taurus.DiskService2;
import io.reactivex.disposables.Disposable;
import taurus.EncryptUtil;
import taurus.ErrorMapper;
import taurus.ApiError;
import taurus.ItemData;
import taurus.MainScheduler;
import taurus.Marker2;
import taurus.ModifyDingComponent;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import taurus.OpenDingComponent;
import taurus.SchedulerProvider;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StringResources2;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.UploadRequest2;
import taurus.UserTrackService;

public class DingContentComponentPresenter extends BaseComponentPresenter<DingContentComponentView> {
    /**
     * Log tag passed with the "_IM_GD_" module name to every TaurusLogger call here.
     */
    private final static String TAG = "DingContentComponentPre";
    /**
     * Supplies string resources and the context for every toast this presenter shows.
     */
    private Activity activity;
    /**
     * Strategy chosen in onStart from the source type. It stays null for an unknown type, and then
     * chooseReceivers and sendDingImpl return at once.
     */
    private BaseDingComponent absDingContentComponentModel;
    /**
     * Created in the constructor and disposed in onDestroy, so pending loads and sends stop
     * calling back once the presenter is destroyed.
     */
    private CompositeDisposable compositeDisposable;
    /*消息模型*/
    private DingContentModel dingContentModel;
    /**
     * Disk space id that attachments are uploaded or copied into. getDingSpaceId sets it only for
     * the "new_ding" and "modify_ding" sources, so for other sources it stays null.
     */
    private String spaceId;
    /**
     * Stored by sendDing so that the asynchronous upload callback in uploadOrSaveToDisk can pass
     * the same type on to sendDingImpl.
     */
    private String dingType;//消息类型

    public DingContentComponentPresenter(Activity activity) {
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onStart(Bundle savedState) {
        // The bundle must be non-null. A missing key falls back to "chat".
        String dingSourceType = savedState.getString("DingSourceType", "chat");
        TaurusLogger.info("_IM_GD_", TAG, "dingSourceType:" + dingSourceType);
        if (TextUtils.equals("chat", dingSourceType)) {
            absDingContentComponentModel = new ChatDingContentComponent();
        } else if (TextUtils.equals("JsApi", dingSourceType)) {
            absDingContentComponentModel = new OpenDingComponent();
        } else if (TextUtils.equals("new_ding", dingSourceType)) {
            absDingContentComponentModel = new CreateDingContentComponent();
            // The space id is fetched here, before the content loads, because only these two modes
            // upload or copy attachments into the ding space.
            getDingSpaceId();
        } else if (TextUtils.equals("modify_ding", dingSourceType)) {
            absDingContentComponentModel = new ModifyDingComponent();
            getDingSpaceId();
        } else {
            // No strategy is set, so the check below skips the view setup and the content load.
            TaurusLogger.error("_IM_GD_", TAG, "Invalid sourceType!");
        }


        if (absDingContentComponentModel != null) {
            getView().setSourceType(dingSourceType);
            createDingContent(savedState);
        }
    }

    private void createDingContent(Bundle extra) {
        Disposable disposable = absDingContentComponentModel.loadContentModel(extra)
                .observeOn(MainScheduler.mainThread())
                .subscribe(model -> {
                    // The view may already be detached when the load emits, so the result is
                    // dropped.
                    if (getView() == null) {
                        return;
                    }
                    // A null model leaves the previous model in place. The error consumer below is
                    // empty, so a failed load shows nothing and leaves dingContentModel unchanged.
                    if (model != null) {
                        dingContentModel = model;
                        DingContentHolder dingContentHolder = new DingContentHolder();
                        dingContentHolder.model = model;
                        getView().bindData(dingContentHolder);
                    }
                }, throwable -> {
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 选择用户
     */
    public void chooseReceivers(DingContentModel dingContentModel) {
        if (absDingContentComponentModel == null) {
            return;
        }
        // Service-type code that marks an operator model as inactive in the transfer branch below.
        final String notActiveString = getInvalidString();
        // The strategy opens the selection UI and reports back through this handler. Only the two
        // tags below are acted on.
        absDingContentComponentModel.chooseReceivers(dingContentModel, new IEventHandler() {
            @Override
            public boolean handleEvent(ItemData event) {
                // The selection is finished: the chosen user ids are collected in selection order,
                // loaded as users, and the result is re-dispatched as
                // "dingRecipientsSelectFinish".
                if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
                    List<ContactSelectModel> list = (List<ContactSelectModel>) event.data;
                    List<String> accountIds = new ArrayList<>(list.size());
                    for (ContactSelectModel contactSelectModel : list) {
                        accountIds.add(contactSelectModel.getContactSelectObject().getUserId());
                    }
                    Disposable disposable = ContactUtils.loadUsers(accountIds).subscribe(item -> {
                        ItemData itemData = new ItemData("dingRecipientsSelectFinish");
                        itemData.data = item;
                        dispatchEvent(itemData);
                    }, throwable -> {
                        TaurusLogger.errorWithThrowable("_IM_GD_", TAG, "SELECT_DING_RECIPIENT:", throwable);
                    });
                    compositeDisposable.add(disposable);
                } else if( TextUtils.equals(event.tag, "EVENT_TRANSFER_CONTACT")){
                    List<ContactSelectModel> list = (List<ContactSelectModel>) event.data;
                    ArrayList<String> contactDisableSelectedIds = new ArrayList<>();
                    ArrayList<String> totaccountIds = new ArrayList<>();
                    if(list != null && list.size() > 0){
                        for(int i = 0; i < list.size(); i++){
                            ContactSelectModel.ContactSelectObject contactSelectObject = list.get(i).getContactSelectObject();
                            // Type 0 contacts: out-of-domain users are disabled, and users with
                            // both domain codes set are skipped. Any other user gets its staff
                            // account id added once for each operator model whose service type
                            // code is "APP_DING_INVALID", so the same id can appear more than
                            // once.
                            if(list.get(i).getType() == 0){
                               if(contactSelectObject.isOutDomainUser()){
                                   contactDisableSelectedIds.add(contactSelectObject.getUserId());
                               } else if((contactSelectObject.getDomainCode() != null && contactSelectObject.getMyDomainCode() != null)){
                                   continue;
                               } else if (contactSelectObject.getOperatorModels() != null && contactSelectObject.getOperatorModels().size() > 0) {
                                   List<Staff.OperatorModel> operatorModels = contactSelectObject.getOperatorModels();
                                   if(operatorModels != null) {
                                       for (int j = 0; j < operatorModels.size(); j++) {
                                           if (TextUtils.equals(notActiveString, operatorModels.get(j).getServiceTypeCode())) {
                                               contactDisableSelectedIds.add(list.get(i).getStaff().getAccountId());
                                           }
                                       }
                                   }
                               }
                            } else if(list.get(i).getType() == 3){
                                if(!SessionManager.getInstance().getCurrentUser().userId.equals(contactSelectObject.getUserId())) {
                                    totaccountIds.add(contactSelectObject.getUserId());
                                }
                            }
                        }
                    }
                    // The follow-up handler is only used if it is stored in the extras under
                    // "DingCheckEventHandlerKey". Without it, the tenant ids are not checked at
                    // all.
                    if(event.extras != null && event.extras.getSerializable("DingCheckEventHandlerKey") != null &&
                            event.extras.getSerializable("DingCheckEventHandlerKey") instanceof IEventHandler) {
                        IEventHandler eventHandler = (IEventHandler) event.extras.getSerializable("DingCheckEventHandlerKey");
                        // If there are tenant ids, the handler later receives a new
                        // EVENT_TRANSFER_CONTACT with the server's result. Otherwise it receives
                        // one at once with an empty disabled list.
                        if (totaccountIds.size() > 0) {
                            checkTenantIds(totaccountIds, eventHandler);
                        } else{
                            ItemData itemData = new ItemData("EVENT_TRANSFER_CONTACT");
                            itemData.extras = new Bundle();
                            itemData.extras.putStringArrayList("contactDisableSelectedIds", new ArrayList<>());
                            eventHandler.handleEvent(itemData);
                        }
                    }
                    // The ids computed synchronously are written back into the incoming event's
                    // extras, so the caller can read them after handleEvent returns. This is
                    // separate from the asynchronous result sent to the follow-up handler.
                    if(event.extras == null){
                        event.extras = new Bundle();
                    }
                    event.extras.putStringArrayList("contactDisableSelectedIds",contactDisableSelectedIds);
                }
                // Returns false for every tag, including the ones handled above.
                return false;
            }
        });
    }

    /**
     * Turns the visibility result into an EVENT_TRANSFER_CONTACT for the given handler. On error
     * the handler gets an empty list, so a failed check disables nobody.
     */
    private void checkTenantIds(List<String> totaccountIds, IEventHandler eventHandler) {
        getDingVisiable(totaccountIds, new SignCallback<List<String>>(){
            @Override public void onSuccess(List<String> list) {
                ItemData itemData = new ItemData("EVENT_TRANSFER_CONTACT");
                itemData.extras = new Bundle();
                itemData.extras.putStringArrayList("contactDisableSelectedIds", (ArrayList<String>) list);
                eventHandler.handleEvent(itemData);
            }
            @Override public void onError(ApiError apiError) {
                ItemData itemData = new ItemData("EVENT_TRANSFER_CONTACT");
                itemData.extras = new Bundle();
                itemData.extras.putStringArrayList("contactDisableSelectedIds", new ArrayList<>());
                eventHandler.handleEvent(itemData);
            }
        });
    }

    /**
     * Batch size for checkDingReceivers requests.
     */
    private final int DING_CHECK_MAX = 100;//每批检查的最大人数
    public void getDingVisiable(List<String> totaccountIds, SignCallback<List<String>> signCallback){
        List<ObservableSource<List<DingReceiverCheckModel>>> checkObserables = new ArrayList<>();
        // Ceiling division gives the batch count. For example, 250 ids give 2 plus 1 for the
        // remainder, so 3 batches covering [0,100), [100,200) and [200,250). An empty list gives 0
        // batches.
        int number = totaccountIds.size() / DING_CHECK_MAX;
        if (totaccountIds.size() % DING_CHECK_MAX != 0) {
            number += 1;
        }
        DingService service = TaurusSdk.getService(DingService.class);
        for (int index = 0; index < number; index++) {
            int start =  index * DING_CHECK_MAX;
            int end = start + DING_CHECK_MAX;
            if (end > totaccountIds.size()) {
                end = totaccountIds.size();
            }
            // subList returns a view backed by totaccountIds, so the caller's list must not change
            // structurally until every batch has run.
            List<String> users = (totaccountIds).subList(start, end);
            //钉接口支持检验不可见人列表
            checkObserables.add(observer -> {
                try {
                    service.checkDingReceivers(users, new SignCallback<List<DingReceiverCheckModel>>() {
                        @Override
                        public void onSuccess(List<DingReceiverCheckModel> receiverCheckModels) {
                            onDingCheckSuccess(receiverCheckModels);
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            onDingCheckError(apiError);
                        }

                        // Emitting one list and then completing lets concat move on to the next
                        // batch.
                        private void onDingCheckSuccess(List<DingReceiverCheckModel> receiverCheckModels) {
                            observer.onNext(receiverCheckModels);
                            observer.onComplete();
                        }

                        private void onDingCheckError(ApiError apiError) {
                            TaurusLogger.error("_IM_GD_", TAG, "dingCheck error:" + (apiError != null ? apiError.getErrorMsg() : "unknow error"));
                            // The API error becomes an ImThrowable that carries its code and
                            // message, and this ends the whole concat.
                            observer.onError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
                        }
                    });
                } catch (Exception e) {
                    // A synchronous exception thrown by the service call also fails this batch.
                    TaurusLogger.errorWithThrowable("_IM_GD_", TAG, "dingCheck:", e);
                    observer.onError(new Throwable(e.getMessage()));
                }

            });
        }

        final List<String> visiableIds = new ArrayList<>();
        // startWith emits an empty list first, so onNext runs at least once. With zero batches,
        // concat completes right away and the callback gets an empty list.
        Observable.concat(checkObserables).startWith(new ArrayList<DingReceiverCheckModel>()).subscribe(new Observer<List<DingReceiverCheckModel>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(List<DingReceiverCheckModel> dingReceiverCheckModels) {
                collecInvisable(dingReceiverCheckModels);
            }

            /**
             * 收集所有不可操作的接收人
             * @param dingReceiverCheckModels 此批次的检查结果
             */
            private void collecInvisable(List<DingReceiverCheckModel> dingReceiverCheckModels) {
                // Collects the receiverId of every entry whose canOperation is false. These ids
                // are returned to the caller as the contacts to disable.
                if (dingReceiverCheckModels.size() > 0) {
                    for (DingReceiverCheckModel dingReceiverCheckModel : dingReceiverCheckModels) {
                        if (!dingReceiverCheckModel.canOperation) {
                            visiableIds.add(dingReceiverCheckModel.receiverId);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                TaurusLogger.errorWithThrowable("_IM_GD_", TAG, "SELECT_DING_RECIPIENT:", e);
                signCallback.onError(new ApiError("-1", e.getMessage()));
            }

            @Override
            public void onComplete() {
                // Reached only after every batch has succeeded, and delivers the ids collected
                // from all of them.
                signCallback.onSuccess(visiableIds);
            }
        });
    }

    /**
     * 获取钉消息空间
     */
    public void getDingSpaceId() {
        // A missing disk service leaves spaceId unset.
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
        if (diskService == null) {
            return;
        }
        // Synchronous call on the calling thread, keyed by the current realm id and "gov-ding".
        // Its data becomes the target space for attachments.
        spaceId = diskService.getDownloadUrl(SessionManager.getInstance().getRealmId(), "gov-ding").getData();
    }

    /**
     * 发送消息
     * @param dingType 当前消息的消息类型
     */
    public void sendDing(final String dingType) {
        // Kept for the upload callback, which sends after the attachments are stored.
        this.dingType = dingType;
        // Requires dingContentModel to be loaded already. With no receivers the user is told to
        // choose some and nothing is sent.
        if (CollectionUtils.isEmpty(dingContentModel.receivers)) {
            String alert = activity.getResources().getString(AppResources9.StringIds.please_choose_recipient);
            ToastUtil.showToast(activity,alert) ;
            return;
        }
        // When read status is needed, a time must be set (createTime > 0) and must not be in the
        // past. For example, a createTime one minute before now shows the old-time tip and stops.
        if (dingContentModel != null && dingContentModel.needReadStatus) {
            if (dingContentModel.createTime <= 0) {
                String alert = activity.getResources().getString(AppResources9.StringIds.please_choose_time);
                ToastUtil.showToast(activity, alert);
                return;
            } else {
                if (Calendar.getInstance().getTimeInMillis() > dingContentModel.createTime) {
                    String alert = activity.getResources().getString(AppResources9.StringIds.please_choose_oldtime_tip);
                    ToastUtil.showToast(activity, alert);
                    return;
                }
            }
        }
        // Non-empty content first goes through the view's notify dialog, and the check continues
        // from its callback. If the view is detached, nothing is sent on this path.
        if (!TextUtils.isEmpty(dingContentModel.content)) {
            if (getView() != null) {
                getView().showModifyNotifyDialog(new SendConfirmCallback() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        sendDingDataCheck(dingType);
                    }
                });
            }
        } else {
            sendDingDataCheck(dingType);
        }
    }

    private void sendDingDataCheck(String dingType) {
        if (getView() != null) {
            getView().showLoading();
        }
        // Length-limit message shared by all three content branches. The limit of 5000 characters
        // is also used in the checks below.
        String alert = String.format(activity.getResources().getString(AppResources9.StringIds.ding_msg_input_tip), "5000");

        // Branches on dingId: attachment, text and URL content are validated, and any other id is
        // sent without checks.
        if (TextUtils.equals("attachment", dingContentModel.dingId)) {
            // The attachment content comes from the view, so a detached view or a missing
            // attachment is treated as a data error.
            if (getView() == null || getView().getAttachment() == null) {
                hideProgress();
                ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.im_data_error));
                return;
            }
            Marker2 dingMsgItem = getView().getAttachment();
            // The view's attachment replaces the recipient on the model, so later steps and the
            // send read this object.
            dingContentModel.recipient = dingMsgItem;
            if (dingMsgItem instanceof AttachmentDing) {
                AttachmentDing attchment = (AttachmentDing)dingMsgItem;
                // The ding is rejected only when the trimmed text is empty and there are no
                // attachments at the same time.
                if ((attchment.text == null || TextUtils.isEmpty(attchment.text.trim()))
                 && (attchment.attachments == null || attchment.attachments.size() == 0)) {
                    hideProgress();
                    ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.ding_attachent_emptymsg_tip));
                    return;
                }

                if (attchment.text != null && !TextUtils.isEmpty(attchment.text.trim())) {
                    // The text is trimmed in place before the length check, so the limit applies
                    // to the trimmed length and the trimmed text is what gets sent.
                    attchment.text = attchment.text.trim();
                    if (attchment.text.length() > 5000) {
                        hideProgress();
                        ToastUtil.showToast(activity, alert);
                        return;
                    }
                    // Watermarked text is blocked, and the blocked text is reported through
                    // uploadFilterWordLog.
                    if (EncryptUtil.hasWaterMask(attchment.text)) {
                        hideProgress();
                        ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.im_group_annc_sensitive_words));
                        uploadFilterWordLog(attchment.text);
                        return;
                    }
                }

                // Without attachments the ding is sent at once. Otherwise it is sent from the
                // upload callback after every attachment is stored.
                if (attchment.attachments == null || attchment.attachments.size() == 0) {
                    sendDingImpl(dingType);
                } else {
                    uploadOrSaveToDisk(attchment.attachments);
                }
            }
        } else if (TextUtils.equals("text", dingContentModel.dingId)) {
            // The length is checked on the trimmed text, but the text itself is left untrimmed
            // here.
            TextDing textDing = (TextDing) dingContentModel.recipient;
            if (textDing.text != null) {
                if (textDing.text.trim().length() > 5000) {
                    hideProgress();
                    ToastUtil.showToast(activity, alert);
                    return;
                }
            }
            if (EncryptUtil.hasWaterMask(textDing.text)) {
                hideProgress();
                ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.im_group_annc_sensitive_words));
                uploadFilterWordLog(textDing.text);
                return;
            }
            sendDingImpl(dingType);
        } else if (TextUtils.equals("URL", dingContentModel.dingId)) {
            URLDing site = (URLDing)dingContentModel.recipient;
            String msg = null;
            // A URL ding needs non-blank text before the length and watermark checks.
            if (TextUtils.isEmpty(site.text) || TextUtils.isEmpty(site.text.trim())) {
                hideProgress();
                ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.ding_url_emptymsg_tip));
                return;
            }
            if (site.text.trim().length() > 5000) {
                hideProgress();
                ToastUtil.showToast(activity, alert);
                return;
            }
            boolean foundText = false;
            // Text, title and content are checked in that order, and only the first watermarked
            // one is reported.
            if (EncryptUtil.hasWaterMask(site.text)) {
                foundText = true;
                msg = site.text;
            } else if (EncryptUtil.hasWaterMask(site.title)) {
                foundText = true;
                msg = site.title;
            } else if (EncryptUtil.hasWaterMask(site.content)) {
                foundText = true;
                msg = site.content;
            }
            if (foundText) {
                hideProgress();
                ToastUtil.showToast(activity, activity.getResources().getString(AppResources9.StringIds.im_group_annc_sensitive_words));
                uploadFilterWordLog(msg);
                return;
            }
            sendDingImpl(dingType);
        } else {
            sendDingImpl(dingType);
        }
    }

    /**
     * Hides the loading indicator if the view is still attached. Every validation failure above
     * calls it before its toast.
     */
    private void hideProgress() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    /**
     * 上传文件到钉盘
     */
    public void uploadOrSaveToDisk(List<DingAttachment> attachments) {
        DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
        if (diskService == null) {
            return;
        }
        // One observable per attachment, kept in attachment order.
        List<Observable<DiskFile>> uploadImages = new ArrayList<>(attachments.size());
        for(DingAttachment attachment: attachments) {
            uploadImages.add(attachmentSave2Disk(attachment));
        }

        // zip waits until every attachment is stored and combines one DiskFile from each, in
        // order, into a list. The first error from any attachment fails the whole step.
        Observable.zip(uploadImages, new ErrorMapper<Object, List<DiskFile>>() {
            @Override
            public List<DiskFile> apply(Object objs) throws Exception {
                return toDiskFiles((Object[]) objs);
            }

            private List<DiskFile> toDiskFiles(Object[] objs) throws Exception {
                List<DiskFile> item = new ArrayList<>();
                if (objs != null) {
                    for (int i = 0; i < objs.length; i++) {
                        item.add((DiskFile) objs[i]);
                    }
                }
                return item;
            }
        }).subscribe(diskFiles -> {
            // The original list is kept in oldattachments so sendDingImpl can put it back if
            // sending fails. The new list holds disk references (space, dentry, name, size,
            // extension) for the stored files.
            AttachmentDing attChment = (AttachmentDing)dingContentModel.recipient;
            attChment.oldattachments = attChment.attachments;
            attChment.attachments = new ArrayList<>(diskFiles.size());
            for (DiskFile diskFile : diskFiles) {
                DingAttachment dingAttachment = new DingAttachment();
                dingAttachment.spaceId = diskFile.getSpaceId();
                dingAttachment.dentryId = diskFile.getId();
                dingAttachment.fileName = diskFile.getName();
                dingAttachment.fileSize = diskFile.getSize();
                dingAttachment.fileType = DingMessageUtils.getFileExtension(diskFile.getName());
                attChment.attachments.add(dingAttachment);
            }
            sendDingImpl(dingType);
        }, t -> {
            TaurusLogger.error("_IM_GD_", TAG, "sendDing failed:" + t.getMessage());
            // Errors from attachmentSave2Disk are plain Throwables, so for them the generic "send
            // failed" text with the ding alias is shown.
            if (t instanceof ImThrowable && !TextUtils.isEmpty(((ImThrowable)t).errorMsg) ) {
                sendFailed(((ImThrowable)t).errorMsg);
            } else {
                sendFailed(DingMessageUtils.formatWithDingAlias(activity.getResources().getString(AppResources9.StringIds.ding_send_failed)));
            }
        });
    }

    /**
     * 文件存入钉盘
     */
    private Observable<DiskFile> attachmentSave2Disk(final DingAttachment attachment) {
        // The body runs on each subscription. On success it emits exactly one DiskFile and then
        // completes.
        return Observable.create((ObservableOnSubscribe<DiskFile>) emitter -> {
            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            if (diskService != null && attachment != null) {
                // 0: local file, uploaded from its path
                if (attachment.fileSource == 0) {
                    // The upload goes into the ding space from spaceId. ALLOW_DUPLICATE lets a
                    // file with an existing name be stored instead of failing on the conflict.
                    DiskSpaceDentry source = DiskSpaceDentry.asTarget(spaceId);
                    UploadRequest2.Builder builder = new UploadRequest2.Builder(attachment.filePath, source);
                    builder.setConflictHandlerType(ConflictHandlerType.ALLOW_DUPLICATE);
                    diskService.uploadFile(builder.build(), new DiskService2.TransferListener() {
                        @Override
                        public void onProgress(long totalSize, long done) {

                        }

                        @Override
                        public void onComplete(DiskFile DiskFile) {
                            emitter.onNext(DiskFile);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // tryOnError does not throw if the emitter is already terminated or
                            // disposed.
                            emitter.tryOnError(new Throwable(errorMessage));
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            emitter.tryOnError(new Throwable(code + "-" + message));
                        }
                    });
                // 1: file already on the disk, copied into the ding space
                } else if (attachment.fileSource == 1) {
                    // The existing dentry is the copy source and the ding space is the target.
                    DiskSpaceDentry source  = DiskSpaceDentry.asSource(attachment.dentryId);
                    DiskSpaceDentry target = DiskSpaceDentry.asTarget(spaceId);
                    diskService.copyFileAsync(new CopyDentryModel(source, target), new SignCallback<DiskFile>() {
                        @Override
                        public void onSuccess(DiskFile DiskFile) {
                            onFileSaved(DiskFile);
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            onFileSaveError(apiError);
                        }

                        private void onFileSaved(DiskFile DiskFile) {
                            emitter.onNext(DiskFile);
                            emitter.onComplete();
                        }

                        private void onFileSaveError(ApiError apiError) {
                            emitter.tryOnError(new Throwable(apiError.errorCode + "-" + apiError.errorMsg));
                        }
                    });
                } else {
                    // Any other fileSource is already stored in a space. A DiskFile is built from
                    // the attachment's own fields without a network call.
                    DiskFile file = new DiskFile();
                    file.setSpaceId(attachment.spaceId);
                    file.setId(attachment.dentryId);
                    file.setName(attachment.fileName);
                    file.setSize(attachment.fileSize);
                    emitter.onNext(file);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * 发送
     */
    private void sendDingImpl(String dingType) {
        if (absDingContentComponentModel == null) {
            return;
        }
        // The send runs on the io scheduler and its result is handled on the main thread.
        Disposable disposable = absDingContentComponentModel.sendDing(dingType, dingContentModel)
                .observeOn(MainScheduler.mainThread())
                .subscribeOn(SchedulerProvider.io())
                .subscribe(success -> {
                    // On success, "dingSendSuccess" is dispatched, loading is hidden, and a type 1
                    // toast is shown.
                    if (success) {
                        dispatchEvent(new ItemData<>("dingSendSuccess"));
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                        ToastUtil.showToastByType(activity, 1, activity.getString(AppResources9.StringIds.im_send_success));
                    } else {
                        // A false result puts the pre-upload attachments back, so a retry uploads
                        // the original files again. This only happens when the current list is
                        // non-empty.
                        if (dingContentModel.recipient instanceof AttachmentDing) {
                            AttachmentDing newding = (AttachmentDing)dingContentModel.recipient;
                            if (newding.attachments != null && newding.attachments.size() > 0) {
                                newding.attachments.clear();
                                if (newding.oldattachments != null) {
                                    newding.attachments.addAll(newding.oldattachments);
                                }
                            }
                        }
                        sendFailed(DingMessageUtils.formatWithDingAlias(activity.getResources().getString(AppResources9.StringIds.ding_send_failed)));
                    }
                }, t -> {
                    TaurusLogger.error("_IM_GD_", TAG, "sendDing failed:" + t.getMessage());

                    if (dingContentModel.recipient instanceof AttachmentDing) {
                        AttachmentDing newding = (AttachmentDing)dingContentModel.recipient;
                        if (newding.attachments != null && newding.attachments.size() > 0) {
                            newding.attachments.clear();
                            if (newding.oldattachments != null) {
                                newding.attachments.addAll(newding.oldattachments);
                            }
                        }
                    }
                    // Only an ImThrowable with a non-empty message shows its own text. Any other
                    // error shows the generic failure text.
                    if (t instanceof ImThrowable && !TextUtils.isEmpty(((ImThrowable)t).errorMsg) ) {
                        sendFailed(((ImThrowable)t).errorMsg);
                    } else {
                        sendFailed(DingMessageUtils.formatWithDingAlias(activity.getResources().getString(AppResources9.StringIds.ding_send_failed)));
                    }

                });

        compositeDisposable.add(disposable);
    }

    /**
     * Shows the message and lets the view reset its send state so the user can try again.
     */
    private void sendFailed(String msg) {
        ToastUtil.showToast(activity, msg);
        if (getView() != null) {
            getView().resetSendState();
        }
    }

    private void uploadFilterWordLog(String filterWord) {
        // Reports the blocked text to user tracking under "emm_sensitive_word_blocking" when the
        // tracking service is available.
        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (userTrackService != null) {
            userTrackService.trackOperation("emm_sensitive_word_blocking", filterWord, TaurusManager.getApplication().getString(StringResources2.Strings.im_check_sensitive_word), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getView() != null) {
            getView().onDestroy();
        }
        compositeDisposable.dispose();
    }
    /**
     * Callback from the view's notify dialog. sendDing passes its own implementation, which
     * continues the send.
     */
    public interface SendConfirmCallback {
        void onConfirm(boolean ding);
    }
    /**
     * Service-type code compared against each operator model in chooseReceivers.
     */
    private String getInvalidString() {
        return "APP_DING_INVALID";
    }
}
