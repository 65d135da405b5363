/*
 * Drives a ding created through the JS API: it builds the content model from the bundled
 * JsApiDingModel, lets the user choose receivers, and sends the result. buildContentModel loads
 * the listed users, then fills receivers, type and body and emits one model. sendDing first
 * resolves the current user's UserBean, from the profile repository or by loading it, then builds
 * a DingSendModel and calls send, forward or retry on DingService according to model.notifyType.
 * Results from DingService, and a missing user bean or service, are also broadcast locally under
 * finishSendDingAction.
 */
package taurus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.open.jsapi.JsApiDingServiceImpl;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class OpenDingComponent extends BaseDingComponent {


    @Override
    protected Observable<DingContentModel> buildContentModel(Bundle bundle) {
        TaurusLogger.info("_IM_GD_", "OpenDingContentComponent", "jsAPI create ding");
        JsApiDingServiceImpl.JsApiDingModel dingModel = (JsApiDingServiceImpl.JsApiDingModel) bundle.getSerializable("JsApiDingModel");
        // With no model in the bundle, the Observable completes without emitting.
        if (dingModel != null) {
            return Observable.create((ObservableOnSubscribe<DingContentModel>) it -> {
                buildModelAsync(dingModel, bundle, it);
            });
        } else {
            return Observable.empty();
        }
    }

    /**
     * The emitter is finished by buildModel on success; a failure while loading users goes through
     * tryOnError, which drops it if the subscriber has already gone.
     */
    private void buildModelAsync(JsApiDingServiceImpl.JsApiDingModel dingModel, Bundle bundle, ObservableEmitter<DingContentModel> it) throws Exception {
        ContactUtils.loadUsersOrEmpty(dingModel.getUsers()).subscribe(userList -> {
            buildModel(dingModel, bundle, it, userList);
        }, it::tryOnError);
    }

    private void buildModel(JsApiDingServiceImpl.JsApiDingModel dingModel, Bundle bundle, ObservableEmitter<DingContentModel> emitter, List<User> userList)
            throws Exception {
        final DingContentModel model = new DingContentModel();

        model.receiverIds = new ArrayList<>(userList.size());
        model.receivers = new ArrayList<>(userList.size());
        // Whether the user may choose receivers is stored in sendAsSms; an empty user list is only
        // logged when choosing is off, and the model is still built.
        model.sendAsSms = dingModel.getEnableChooseReceiver();
        if (!model.sendAsSms && userList.size() == 0) {
            TaurusLogger.error("_IM_GD_", "OpenDingContentComponent", "jsAPI users invalid");
        }

        // Only receiver types 0, 1 and 2 are copied; any other value leaves the model's default.
        if (dingModel.getReceiverType() == 0) {
            model.receiverType = 0;
        } else if (dingModel.getReceiverType() == 1) {
            model.receiverType = 1;
        } else if (dingModel.getReceiverType() == 2) {
            model.receiverType = 2;
        }

        // The bundle's content type, defaulting to text, becomes the ding id and picks the body
        // kind in buildDingBody.
        String defaultType = bundle.getString("DingContentType", "text");
        model.dingId = defaultType;

        model.notifyType = dingModel.getSendIdentity();
        // The edit-text flag is stored in sendSilently, and automatic reminders are turned off.
        model.sendSilently = dingModel.getEnableEditText();
        model.isAutoRemind = false;

        // Users without a name are left out, and receiverIds collects names rather than account
        // ids.
        for (User user : userList) {
            if (user.name != null && user.name != null) {
                model.receiverIds.add(user.name);
                model.receivers.add(user);
            }
        }
        model.recipient = buildDingBody(dingModel, model.dingId);
        // Exactly one model is emitted, then the stream completes.
        emitter.onNext(model);
        emitter.onComplete();
    }

    @Override
    public void chooseReceivers(final DingContentModel model, IEventHandler handler) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        //tag the members in ding
        ArrayList<String> selectedStaffList = new ArrayList<String>();
        for (int i = 0; i < model.receivers.size(); i++) {
            selectedStaffList.add(model.receivers.get(i).accountId);
        }

        builder.setSelectType(8)
                .setRemoteSceneCode("DING-listPlusSign")
                .setSelectScene("CONTACT_LIST")
                .setSelectedStaffList(selectedStaffList)
                .setDefaultMultiChooseMode(true)
                .setMaxSelectCount(1000)
                .setSupportMultiChoose(true)
                .setEventHandler(handler);
        builder.build().launch(TaurusManager.getApplication());
    }

    /**
     * Text and unrecognised types wrap the JS API text in a TextDing, URL uses the model's own vo,
     * and picture gives an empty ImageDing.
     */
    private Marker2 buildDingBody(JsApiDingServiceImpl.JsApiDingModel dingModel, String defaultType) {
        Marker2 dingBody = null;
        switch (defaultType) {
            case "text":
                dingBody = new TextDing(dingModel.getText());
                break;
            case "URL":
                dingBody = dingModel.getVo();
                break;
            case "picture":
                dingBody = new ImageDing();
                break;
            default:
                dingBody = new TextDing(dingModel.getText());
                break;
        }
        return dingBody;
    }


    @Override
    public Observable<Boolean> sendDing(final String notifyType, final DingContentModel model) {
        return Observable.create((ObservableOnSubscribe<Boolean>) it -> {
            sendDingAsync(notifyType, model, it);
        });
    }

    /**
     * The current user's bean is read from the profile repository by session user id. Only when
     * that returns null is it loaded through ContactUtils, whose error goes straight to the
     * emitter with no broadcast.
     */
    private void sendDingAsync(String notifyType, DingContentModel model, ObservableEmitter<Boolean> it) throws Exception {
        UserQuery query = new UserQuery.UserQueryBuilder().extra(String.valueOf(SessionManager.getInstance()
                .getUserId())).build();
        UserBean userBean =
                TaurusSdk.getService(UserProfileRepository.class).getUserBean(query);
        if (userBean == null) {
            ContactUtils.loadUserBeans(Collections.singletonList(SessionManager.getInstance().getUserId())).subscribe(userList -> {
                sendWithUserBean(notifyType, model, it, userList);
            }, it::onError);
        } else {
            sendDingImpl(userBean, notifyType, model, it);
        }
    }

    private void sendWithUserBean(String notifyType, DingContentModel model, ObservableEmitter<Boolean> it, List<UserBean> userList) throws Exception {
        // A null or empty list ends with an error and a broadcast with code 3.
        if (userList != null && !userList.isEmpty()) {
            UserBean userBean = userList.get(0);
            sendDingImpl(userBean, notifyType, model, it);
        } else {
            it.onError(new Throwable("user bean is empty!"));
            broadcastSendError("3", "user bean is empty!");
        }
    }

    /**
     * Receivers become targets, with a null avatar or name replaced by an empty string; the
     * creator is filled from the user bean and its main position.
     */
    private void sendDingImpl(UserBean userBean, String notifyType, DingContentModel model, ObservableEmitter<Boolean> it) {
        DingSendModel dingSendModel = new DingSendModel();
        List<DingModel.Target> receivers = new ArrayList<>(model.receivers.size());
        for (User user : model.receivers) {
            DingModel.Target target = new DingModel.Target();
            target.avatar = user.avatar == null ? "" : user.avatar;
            target.userId = user.accountId;
            target.orgId = user.getMainOrgPositionCode();
            target.orgName = ContactUtils.getPositionPath(user);
            target.userName = user.name == null ? "" : user.name;
            receivers.add(target);
        }
        dingSendModel.receiverList = receivers;
        dingSendModel.createTime = System.currentTimeMillis();
        dingSendModel.creator = new DingModel.Target();
        dingSendModel.creator.userName = (userBean.name == null ? "" : userBean.name.value);
        dingSendModel.creator.avatar = userBean.avatar == null ? "" : userBean.avatar.value;
        dingSendModel.creator.orgId = getOrgId(getMainPosition(userBean));
        dingSendModel.creator.orgName = getOrgName(getMainPosition(userBean));
        dingSendModel.creator.userId = userBean.vieweeAccountId;
        dingSendModel.notifyType = notifyType;
        dingSendModel.source = buildSource((userBean.name == null ? "" : userBean.name.value));
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // Encryption needs both the encrypt module's feature switch and the app_config flag; the
        // flag is true when there is no config service and uses true as its lookup default.
        boolean isNeetEncrypt = true;//配置默认为true
        if (configService != null) {
            isNeetEncrypt = configService.getBoolean("app_config", "is_ding_encrypt_enable", true);
        }
        TaurusLogger.info("_IM_GD_", "OpenDingContentComponent", "SendDing ->sendDingImpl: isNeetEncrypt" + isNeetEncrypt);
        boolean isEncrypt = OpenEncryptModule.getInstance().isFeatureOpen() && isNeetEncrypt;  //加密开关
        TaurusLogger.info("_IM_GD_", "OpenDingContentComponent", "SendDing ->sendDingImpl: isEncrypt" + isEncrypt);
        // The plaintext dingBody holds a warning string from resources, while newDingBody carries
        // the real content, built with isEncrypt and marked ciphertext or plaintext to match; for
        // a retry, a text recipient replaces the warning below.
        String dingContent = DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(ResourceIds.StringIds.ding_warn_update));
        TextDing warnText = new TextDing(dingContent);
        dingSendModel.bodyType = "text";
        dingSendModel.dingBody = buildDingBody(dingSendModel.source, warnText, false);
        dingSendModel.textType = "plaintext";
        dingSendModel.newDingBody = buildDingBody(dingSendModel.source, model.recipient, isEncrypt);
        dingSendModel.newDingBodyContentType = model.dingId;
        dingSendModel.newDingTextType = isEncrypt ? "ciphertext" : "plaintext";
        // needReadStatus turns on scheduling: the model's createTime becomes the schedule time,
        // and schedule is added to the additional types.
        if (model.needReadStatus) {
            dingSendModel.scheduleTime = model.createTime;
            dingSendModel.additionalTypes = new ArrayList<>();
            dingSendModel.additionalTypes.add("schedule");
        }
        DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            // notifyType 1 sends, 2 forwards and any other value retries. All three callbacks log,
            // fail the emitter with ImThrowable and broadcast on error, and broadcast before
            // emitting true on success.
            if (model.notifyType == 1) {
                dingService.sendDing(dingSendModel, new SignCallback() {
                    @Override
                    public void onError(Object error) {
                        // The error is cast to ApiError, so the service must report failures in
                        // that type.
                        ApiError apiError = (ApiError) error;
                        TaurusLogger.error("_IM_GD_", "OpenDingContentComponent", "sendDing:" + apiError.errorMsg + ", " + apiError.errorCode);
                        it.onError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
                        broadcastSendError(apiError.errorCode, apiError.errorMsg);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        TaurusLogger.debug("_IM_GD_", "OpenDingContentComponent", "sendDing success!");
                        broadcastSendSuccess();
                        it.onNext(true);
                        it.onComplete();
                    }
                });
            } else if (model.notifyType == 2) {
                dingService.forwardDing(dingSendModel, new SignCallback() {
                    @Override
                    public void onError(Object error) {
                        ApiError apiError = (ApiError) error;
                        TaurusLogger.error("_IM_GD_", "OpenDingContentComponent", "sendDing:" + apiError.errorMsg + ", " + apiError.errorCode);
                        it.onError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
                        broadcastSendError(apiError.errorCode, apiError.errorMsg);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        TaurusLogger.debug("_IM_GD_", "OpenDingContentComponent", "sendDing success!");
                        broadcastSendSuccess();
                        it.onNext(true);
                        it.onComplete();
                    }
                });
            } else {
                // For a retry with a text recipient, the user's own text replaces the warning in
                // the plaintext body.
                if (model.recipient != null && model.recipient instanceof TextDing) {
                    dingSendModel.dingBody = buildDingBody(dingSendModel.source, model.recipient, false);
                }
                dingService.retryDing(dingSendModel, new SignCallback() {
                    @Override

                    public void onError(Object error) {
                        ApiError apiError = (ApiError) error;
                        TaurusLogger.error("_IM_GD_", "OpenDingContentComponent", "sendDing:" + apiError.errorMsg + ", " + apiError.errorCode);
                        it.onError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
                        broadcastSendError(apiError.errorCode, apiError.errorMsg);

                    }

                    @Override
                    public void onSuccess(Object result) {
                        TaurusLogger.debug("_IM_GD_", "OpenDingContentComponent", "sendDing success!");
                        broadcastSendSuccess();
                        it.onNext(true);
                        it.onComplete();
                    }
                });
            }
        } else {
            // Without a DingService the stream fails and code 3 is broadcast.
            it.onError(new Throwable("dingService is null!"));
            broadcastSendError("3", "dingService is null!");
        }
    }

    /**
     * Receivers get the error code and message as extras on finishSendDingAction; success sends
     * the same action with sendDingResult true, so listeners tell the two apart by these extras.
     */
    private void broadcastSendError(String errCode, String errMsg) {
        Intent intent = new Intent("finishSendDingAction");

        intent.putExtra("sendDingResultErrCode", errCode);
        intent.putExtra("sendDingResultErrMsg", errMsg);
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent);
    }

    private void broadcastSendSuccess() {
        Intent intent = new Intent("finishSendDingAction");

        intent.putExtra("sendDingResult", true);
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent);
    }

    /**
     * The source is the current user, built fresh for each send: session user id, the given name,
     * and an ext JSON whose msgId is empty.
     */
    DingModel.Source buildSource(String userName) {
        DingModel.Source source = new DingModel.Source();
        JSONObject extra = new JSONObject();
        source.sourceId = SessionManager.getInstance().getUserId();
        source.sourceName = userName;
        extra.put("msgId", "");
        source.ext = extra.toJSONString();
        return source;
    }
}
