/*
 * Turns a chat message carried in a Bundle into a ding form model, and later submits that form as
 * a new ding or as an edit of an existing one. buildContentModel stores the bundle and picks
 * receiver type from the conversation. It then prefills receivers for a single chat, an @-all
 * group message or a group message with explicit @ mentions, loading users asynchronously before
 * it emits the model. sendDing makes sure the current user's UserBean is available, loading it
 * remotely if the repository has none. sendOrModifyDing then calls updateDing when mode.content is
 * set and sendDing otherwise, with buildSendModel assembling the request. The bundle field is
 * shared state: buildSource and chooseReceivers read it without a null check, so both depend on
 * buildContentModel having stored one.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingSendModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Builds the ding form model from a chat message passed in the Bundle, and submits new or edited
 * dings through DingService. The bundle is kept so that buildSendModel and chooseReceivers read
 * the same source message later.
 */
public class ChatDingContentComponent extends BaseDingComponent {

    /**
     * Set by buildContentModel. When it is null, buildSendModel takes its source from
     * mode.body instead.
     */
    public Bundle bundle;
    /** Where a ding sent without a bundle comes from, such as "H5K" or "GK". */
    public String sourceType;

    /**
     * The returned Observable emits at most one model and then completes. It is empty when the
     * message has no content or no conversation. The model may be emitted from an asynchronous
     * user-load callback rather than inside subscribe.
     */
    @Override
    public Observable<DingContentModel> buildContentModel(final Bundle bundle) {
        this.bundle = bundle;
        // Precondition: the bundle must hold a Message under "DingSourceMessage", because the next
        // line dereferences it before any check.
        final Message message = (Message) bundle.getSerializable("DingSourceMessage");
        final MessageContent content = message.messageContent();
        final Conversation conversation = message.conversation();
        // Returning Observable.empty() means subscribers get onComplete with no model.
        if (content == null || conversation == null) {
            return Observable.empty();
        }
        // Observable.create defers all work, so each subscription repeats the branching and any
        // remote user loads.
        return Observable.create(new ObservableOnSubscribe<DingContentModel>() {
            @Override
            public void subscribe(final ObservableEmitter<DingContentModel> emitter) throws Exception {
                String conversationId = conversation.conversationId();
                final DingContentModel model = new DingContentModel();
                // bodyType and dingId both receive the same category. dingId later decides whether
                // edits compare attachments and whether buildSendModel needs the fallback text
                // body.
                model.bodyType = model.dingId = DingMessageUtils.getMessageCategory(message);
                //会话类型2为群聊
                model.receiverType = conversation.type() == 2 ? 1 : 0;
                model.receivers = new ArrayList<>();
                //生成ding的展示内容
                model.recipient = DingMessageUtils.buildDingVo(message);
                // Group chats (receiverType 1) start with sendAsSms true; single chats (0) start
                // with it false.
                model.sendAsSms = model.receiverType == 0 ? false : true;
                // Read/unread list parameters in the bundle skip every prefill branch, so the
                // model is emitted with an empty receivers list whatever the chat type.
                if (bundle.getSerializable("ImReadUnReadListParams") != null) {
                    TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "msg to ding - IM_READ_UNREAD_LIST_PARAMS");
                    emitter.onNext(model);
                    emitter.onComplete();
                } else if (model.receiverType == 0) { //单聊消息转ding，收信人预填
                    TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "single chat - msg to ding");
                    model.isAutoRemind = false;
                    // Emission and completion happen later, inside onSingleChatUserLoaded or
                    // onUserFetchError.
                    fetchSingleChatUser(emitter, model, conversationId);
                } else if (model.receiverType == 1) { //群聊消息转ding，判断是否有@人，有@人就填入收信人
                    TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "group chat - msg to ding");
                    if (DingMessageUtils.hasAtMentions(message)) { //消息转ding有@的人需要预填收信人
                        TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "message to ding @");
                        model.isAutoRemind = false;
                        model.sendAsSms = true;
                        // One callback serves both the @-all and the explicit-@ paths. On success
                        // it fills receivers and receiverIds and emits. On error it still emits
                        // the model with sendAsSms true, so the form opens without prefilled
                        // receivers instead of failing.
                        final SignCallback<List<User>> callBack = new SignCallback<List<User>>() {
                            @Override
                            public void onSuccess(List<User> data) {
                                onUsersLoaded(data);
                            }

                            @Override
                            public void onError(ApiError error) {
                                TaurusLogger.error("_IM_GD_", "ChatDingContentComponent", "callBack:" + error.errorMsg + ", " + error.errorCode);
                                model.sendAsSms = true;
                                emitter.onNext(model);
                                emitter.onComplete();
                            }

                            // receivers gets the User objects and receiverIds gets their names,
                            // with an empty string for a null name. For example, users named "A"
                            // and null give receiverIds entries "A" and "".
                            public void onUsersLoaded(List<User> staffs) {
                                if (staffs == null) {
                                    return;
                                }
                                model.receivers.addAll(staffs);
                                for (User user : staffs) {
                                    model.receiverIds.add(user.name == null ? "" : user.name);
                                }
                                emitter.onNext(model);
                                emitter.onComplete();
                            }
                        };
                        // For an @-all message every non-robot group member except the current
                        // user is prefilled, via fetchConversationMembers.
                        if (DingMessageUtils.isAtAllMessage(message)) {
                            fetchConversationMembers(conversation, callBack);
                        } else {
                            // Only the keys of the mention map are used, and each key is treated
                            // as a numeric user id.
                            Map<String, String> atMentions = DingMessageUtils.getAtMentions(content);
                            if (atMentions.keySet() != null && atMentions.keySet().size() > 0) {
                                ArrayList<Long> cids = new ArrayList<>(atMentions.size());
                                for (String cidL : atMentions.keySet()) {
                                    // A key that is not a number is skipped after printing its
                                    // stack trace. For example, keys "123" and "abc" give cids
                                    // [123].
                                    try {
                                        long openId = Long.parseLong(cidL);
                                        cids.add(openId);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                fetchUsers(cids, callBack);
                            }
                        }
                    } else {
                        // A group message without mentions is emitted at once with no receivers.
                        emitter.onNext(model);
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Resolves the other party's uid from the single-chat conversation id and loads that one user
     * by its string id. Success is routed to onSingleChatUserLoaded and failure to
     * onUserFetchError. CreateDingContentComponent reuses this for conversation-started dings.
     */
    void fetchSingleChatUser(final ObservableEmitter<DingContentModel> emitter, final DingContentModel model, String cid) {
        ContactUtils
                .loadUsers(Collections.singletonList(String.valueOf(IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(cid))))
                .subscribe(list -> onSingleChatUserLoaded(model, emitter, list), e -> onUserFetchError(emitter, e));
    }

    /**
     * Appends the first loaded user to receivers, then clears receiverIds and refills it with that
     * user's name only, so receiverIds ends with exactly one entry.
     */
    private static void onSingleChatUserLoaded(
            DingContentModel model,
            ObservableEmitter<DingContentModel> emitter,
            List<User> list) throws Exception {
        model.receivers.add(list.get(0));
        model.receiverIds.clear();
        model.receiverIds.add(list.get(0).name == null ? "" : list.get(0).name);
        emitter.onNext(model);
        emitter.onComplete();
    }

    private static void onUserFetchError(ObservableEmitter<DingContentModel> emitter, Throwable e) throws
            Exception {
        TaurusLogger.errorWithThrowable("_IM_GD_", "ChatDingContentComponent", "getStaffListByStringIds:", e);
        // In RxJava, tryOnError drops the error when the downstream has already been disposed,
        // instead of passing it to the global error handler.
        emitter.tryOnError(e);
    }


    /**
     * 提交表单
     */
    @Override
    public Observable<Boolean> sendDing(final String pageId, final DingContentModel data) {
        // Nothing is sent until subscription. The Observable emits true once when the send or
        // update succeeds, or emits an error.
        return Observable
                .create(emitter -> sendDingWithSelf(pageId, data, emitter));
    }

    /**
     * Looks up the current user's profile in the local repository, keyed by the session user id.
     * The send only proceeds once a UserBean is available, because buildSendModel uses it for the
     * creator and source names.
     */
    private void sendDingWithSelf(final String pageId, final DingContentModel data, ObservableEmitter<Boolean> emitter) throws Exception {
        UserQuery query = new UserQuery.UserQueryBuilder().extra(String.valueOf
                (SessionManager.getInstance().getUserId())).build();
        UserProfileRepository userRepository = TaurusSdk.getService(UserProfileRepository.class);
        UserBean selfUserBean = userRepository.getUser(query);

        if (selfUserBean == null) { //确保账号信息一定在
            // The remote load is observed on the main scheduler, and its error goes straight to
            // the emitter.
            ContactUtils
                    .loadUserBeans(Collections.singletonList(SessionManager.getInstance().getUserId()))
                    .observeOn(SchedulerProvider.main())
                    .subscribe(list -> onSelfBeanLoaded(pageId, data, emitter, list), emitter::onError);
        } else {
            sendOrModifyDing(selfUserBean, pageId, data, emitter);
        }
    }

    /**
     * Uses only the first bean of the list. When that bean has an avatar, it also copies the
     * avatar into the session's current user before sending.
     */
    private void onSelfBeanLoaded(String pageId, DingContentModel data, ObservableEmitter<Boolean>
            emitter, List<UserBean> list) throws Exception {
        if (list != null) {
            UserBean bean = list.get(0);
            if (bean != null && bean.avatar != null) {
                SessionManager.getInstance().getCurrentUser().avatar = bean.avatar.value;
            }
            sendOrModifyDing(list.get(0), pageId, data, emitter);
        } else {
            emitter.onError(new Throwable("user beans is empty!"));
        }
    }

    /**
     * A non-empty mode.content marks an edit and carries the existing ding id. An empty one
     * creates a new ding. A missing DingService fails the emitter before any request is built.
     */
    private void sendOrModifyDing(final UserBean userBean, String pageId, final DingContentModel mode, final ObservableEmitter<Boolean> emitter) {
        DingService server = TaurusSdk.getService(DingService.class);
        if (server == null) {
            emitter.onError(new Throwable("dingService is null!"));
            return;
        }
        if (!TextUtils.isEmpty(mode.content)) {
            //编辑ding
            String modifyType = "";
            // Only attachment dings get a modifyType, built by comparing recipient with sender
            // text and attachment strings. Both differing gives
            // "modify_content,modify_attachment", only attachments gives "modify_attachment", and
            // neither gives "". Other ding types send "".
            if (TextUtils.equals(mode.dingId, "attachment")) {
                AttachmentDing recipientDing = ((AttachmentDing) mode.recipient);
                AttachmentDing senderDing = ((AttachmentDing) mode.sender);
                if (!TextUtils.equals(recipientDing.text, senderDing.text)) {
                    modifyType = "modify_content";
                }
                if (!TextUtils.equals(recipientDing.attachmentsToString(), senderDing.attachmentsToString())) {
                    if (TextUtils.isEmpty(modifyType)) {
                        modifyType = "modify_attachment";
                    } else {
                        modifyType += "," + "modify_attachment";
                    }
                }
            }
            DingSendModel model = buildSendModel(userBean, pageId, mode);
            model.requireNotify = mode.isSent;
            model.modifyType = modifyType;
            // Overwrites any dingId buildSendModel took from the bundle's message or list item, so
            // updates target the ding named by mode.content.
            model.dingId = mode.content;
            // On success the emitter gets true and completes. On failure the ApiError code and
            // message are wrapped in an ImThrowable so subscribers can read them.
            server.updateDing(model, new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    onModified(data);
                }

                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "ChatDingContentComponent", "sendDing:" + error.errorMsg + ", " + error.errorCode);
                    emitter.onError(new ImThrowable(error.errorCode, error.errorMsg));
                }

                public void onModified(Boolean data) {
                    TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "modifyDing success!");
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        } else {
            //新建ding
            server.sendDing(buildSendModel(userBean, pageId, mode), new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    onSent(data);
                }

                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("_IM_GD_", "ChatDingContentComponent", "sendDing:" + error.errorMsg + ", " + error.errorCode);
                    // Same error mapping as the update path, so create and edit failures look
                    // alike to subscribers.
                    emitter.onError(new ImThrowable(error.errorCode, error.errorMsg));
                }

                public void onSent(Boolean data) {
                    TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "sendDing success!");
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            });
        }
    }


    /**
     * Assembles the full request: receivers, source, creator, extra types and body. notifyType
     * receives the pageId passed to sendDing.
     */
    public DingSendModel buildSendModel(final UserBean userBean, String notifyType, DingContentModel mode) {
        DingSendModel request = new DingSendModel();
        // Each receiver becomes a Target. A null avatar or name becomes an empty string, and org
        // id and name come from the user's main position.
        List<DingModel.Target> receiverList = new ArrayList<>(mode.receivers.size());
        for (User user : mode.receivers) {
            DingModel.Target target = new DingModel.Target();
            target.avatar = user.avatar == null ? "" : user.avatar;
            target.userId = user.accountId;
            target.orgId = user.getMainOrgPositionCode();
            target.orgName = ContactUtils.getPositionPath(user);
            target.userName = user.name == null ? "" : user.name;
            receiverList.add(target);
        }
        request.receiverList = receiverList;
        // With a bundle the source comes from the bundle's message, conversation or list item.
        // Without one it comes from mode.body.
        if (bundle != null) {
            //准备source数据, 信源
            request.source = buildSource(userBean.name != null ? userBean.name.value : "");
            // When the built source has no name, the first receiver's name is used instead.
            if (TextUtils.isEmpty(request.source.sourceName)) {
                request.source.sourceName = request.receiverList.get(0).userName;
            }
            // The message takes precedence: the list-item data is only read when the bundle
            // carries no message.
            Message message = (Message) bundle.getSerializable("DingSourceMessage");
            DingListItemVO data = (DingListItemVO) bundle.getSerializable("im_ding_data");
            if (message != null) { //有消息
                Map<String, String> extension = message.privateExtension();
                if (extension != null) {
                    // dingId comes from the message's private extension. urge is set only when
                    // that id is non-empty and msgType is "ding", that is, when the source message
                    // is itself a ding.
                    request.dingId = extension.get("dingId");
                    if (!TextUtils.isEmpty(request.dingId)) {
                        String msgType = extension.get("msgType");
                        if (TextUtils.equals(msgType, "ding")) {
                            request.urge = true;
                        }
                    }
                }
                if (message.conversation() != null) {
                    // When parseSourceIdType gives 1 and more than one receiver is chosen, the
                    // source built above is replaced by one naming the current user, with an empty
                    // msgId in ext.
                    int type = DingMessageUtils.parseSourceIdType(message.conversation().conversationId());
                    if (type == 1 && request.receiverList.size() > 1) {
                        //当多人且消息在群聊中需要修改source信息
                        request.source = new DingModel.Source();
                        request.source.sourceId = SessionManager.getInstance().getUserId();
                        request.source.sourceName = userBean.name != null ? userBean.name.value : "";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msgId", "");
                        request.source.ext = jsonObject.toJSONString();
                    }
                }
            } else if (data != null) { //创建ding的信息
                // A ding opened from the list copies its dingId, and any non-empty id marks the
                // request as urge.
                request.dingId = data.dingId;
                if (!TextUtils.isEmpty(request.dingId)) {
                    request.urge = true;
                }
            }
        } else { //默认的数据
            request.source = buildSourceFromInfo(mode.body, userBean.name != null ? userBean.name.value : "");
            if (TextUtils.isEmpty(request.source.sourceName)) {
                request.source.sourceName = request.receiverList.get(0).userName;
            }
        }
        // createTime is the device clock at the moment the request is assembled, not the form's
        // own createTime.
        request.createTime = System.currentTimeMillis();
        request.creator = new DingModel.Target();
        request.creator.userName = userBean.name != null ? userBean.name.value : "";
        request.creator.avatar = userBean.avatar != null ? userBean.avatar.value : "";
        // Creator org fields come from the user's main position, and the creator id comes from
        // vieweeAccountId.
        request.creator.orgId = getOrgId(getMainPosition(userBean));
        request.creator.orgName = getOrgName(getMainPosition(userBean));
        request.creator.userId = userBean.vieweeAccountId;
        request.notifyType = notifyType;
        // additionalTypes collects flags in the order schedule, remind, singleChat. Each block
        // creates the list only if no earlier one did. For example, isEditable and isRepeat
        // without needReadStatus give ["remind", "singleChat"]. With none of the three set, the
        // list stays null.
        if (mode.needReadStatus) {
            request.scheduleTime = mode.createTime;
            request.additionalTypes = new ArrayList<>();
            request.additionalTypes.add("schedule");
        }
        if (mode.isEditable) {
            if (request.additionalTypes == null) {
                request.additionalTypes = new ArrayList<>();
            }
            request.additionalTypes.add("remind");
            // remindTime takes reminderSeconds and remindType takes mode.source.
            request.remindTime = mode.reminderSeconds;
            request.remindType = mode.source;
        }
        if (mode.isRepeat) {
            if (request.additionalTypes == null) {
                request.additionalTypes = new ArrayList<>();
            }
            request.additionalTypes.add("singleChat");
        }
        // May be replaced by "text" further down when the category is not supported.
        request.bodyType = mode.dingId;
        // scene is "session" only when the bundle carries a source conversation. Every other case,
        // including no bundle, sends an empty scene.
        if (bundle != null) {
            if (bundle.getSerializable("DingSourceConversation") != null) {
                request.scene = "session";
            } else {
                request.scene = "";
            }
        } else {
            request.scene = "";
        }
        // Encryption stays on when ConfigService is missing, and true is passed as the default for
        // the config key. Ciphertext is used only when this flag and OpenEncryptModule's feature
        // switch are both on.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        //from config
        boolean isNeedEncrypt = true;
        if (configService != null) {
            isNeedEncrypt = configService.readBoolean("app_config", "is_ding_encrypt_enable", true);
        }
        TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "SendDing ->packdata: isNeetEncrypt" + isNeedEncrypt);

        //不支持的类型用默认文本作为dingBody，原内容放在newDingBody
        if (!DingMessageUtils.isSupportedFileCategory(mode.dingId)) {
            // The fallback dingBody is packed with encryption off, so its textType is plaintext.
            // The real content goes to newDingBody under the configured encryption. An attachment
            // recipient with empty text gets default text first, which changes mode.recipient
            // itself.
            String defaultBody = DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_warn_update));
            TextDing defaultDing = new TextDing(defaultBody);
            if (mode.recipient instanceof AttachmentDing) {
                AttachmentDing attachmentDing = (AttachmentDing) mode.recipient;
                if (TextUtils.isEmpty(attachmentDing.text)) {
                    attachmentDing.text = DingMessageUtils.formatWithDingAlias(TaurusManager.getApplication().getString(AppResources9.StringIds.ding_attachent_defaulttext));
                }
            }
            request.bodyType = "text";
            request.dingBody = buildDingBody(request.source, defaultDing, false);
            request.textType = "plaintext";
            request.newDingBody = buildDingBody(request.source, mode.recipient, isNeedEncrypt);
            request.newDingBodyContentType = mode.dingId;
            request.newDingTextType = OpenEncryptModule.getInstance().isFeatureOpen() && isNeedEncrypt ?
                    "ciphertext" : "plaintext";
        } else {
            // For supported categories newDingBody is the same object as dingBody, and both text
            // types match.
            request.dingBody = buildDingBody(request.source, mode.recipient, isNeedEncrypt);
            request.textType = OpenEncryptModule.getInstance().isFeatureOpen() && isNeedEncrypt ?
                    "ciphertext" : "plaintext";
            request.newDingBody = request.dingBody;
            request.newDingBodyContentType = mode.dingId;
            request.newDingTextType = request.textType;
        }
        return request;
    }

    /**
     * Reads "DingSourceType" from the bundle, defaulting to "chat". "chat" takes the conversation
     * id, title and message id from the source message. "new_ding" tries the conversation, then
     * the list item, then the current user. Any other value leaves sourceId and sourceName unset
     * and ext as an empty JSON object.
     */
    DingModel.Source buildSource(String sourceName) {
        String sourceType = bundle.getString("DingSourceType", "chat");//默认从聊天消息转过来
        DingModel.Source source = new DingModel.Source();
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.equals(sourceType, "chat")) {
            Message message = (Message) bundle.getSerializable("DingSourceMessage");
            source.sourceId = message.conversation().conversationId();
            source.sourceName = message.conversation().title();
            jsonObject.put("msgId", String.valueOf(message.messageId()));
        } else if (TextUtils.equals(sourceType, "new_ding")) {
            if (bundle.getSerializable("DingSourceConversation") != null) {
                Conversation conversation = (Conversation) bundle.getSerializable("DingSourceConversation");
                source.sourceId = conversation.conversationId();
                source.sourceName = conversation.title();
                jsonObject.put("msgId", "");
            } else if (bundle.getSerializable("im_ding_data") != null) { // 从列表来的打开的createDing
                DingListItemVO data = (DingListItemVO) bundle.getSerializable("im_ding_data");
                source.sourceId = data.sourceId;
                source.sourceName = data.sourceName;
                if (data.ext != null) {
                    jsonObject.put("msgId", data.ext.msgId);
                } else {
                    jsonObject.put("msgId", "");
                }
            } else {
                source.sourceId = SessionManager.getInstance().getUserId();
                source.sourceName = sourceName;
                jsonObject.put("msgId", "");
            }
        }
        // ext is a JSON object whose only key set here is msgId.
        source.ext = jsonObject.toJSONString();
        return source;
    }

    /**
     * Used only when no bundle exists. The info's extra is stored as msgId. A null info falls back
     * to the current user's id and the given name with an empty msgId.
     */
    DingModel.Source buildSourceFromInfo(DingSourceInfo info, String name) {
        DingModel.Source source = new DingModel.Source();
        JSONObject jsonObject = new JSONObject();
        if (info != null) {
            source.sourceId = info.sourceId;
            source.sourceName = info.sourceName;
            jsonObject.put("msgId", info.extra);
        } else {
            source.sourceId = SessionManager.getInstance().getUserId();
            source.sourceName = name;
            jsonObject.put("msgId", "");
        }
        source.ext = jsonObject.toJSONString();
        return source;
    }


    /**
     * 打开选择联系人页面
     */
    @Override
    public void chooseReceivers(DingContentModel model, final IEventHandler handler) {
        // Requires the bundle to hold the source message, because its conversation id scopes the
        // picker. The current receivers' account ids are preselected, the limit is 1000, and the
        // picker reports the chosen contacts through handler.
        Message message = (Message) bundle.getSerializable("DingSourceMessage");
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < model.receivers.size(); i++) {
            ids.add(model.receivers.get(i).accountId);
        }
        builder
                .setSelectType(8)
                .setRemoteSceneCode(bundle.getString("ContactRemoteSelectScene"))
                .setSelectScene("CREATE_DING_CONVERSATION")
                .setConversationId(message.conversation().conversationId())
                .setSelectedStaffList(ids)
                .setMaxSelectCount(1000)
                .setEventHandler(handler);
        ContactSelectLauncher launcher = builder.build();
        launcher.launch(TaurusManager.getApplication());
    }

    /**
     * Collects the open ids of group members, leaving out robots, null entries and the current
     * user. Self is detected by comparing the open id as a string with the session user id. An
     * empty or null member list succeeds with an empty list. Progress updates are ignored, and IM
     * exceptions become an ApiError with the same code and reason.
     */
    private void fetchGroupMemberIds(Conversation conversation, final SignCallback<List<Long>>
            callback) {

        conversation.getMembers(new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The IM callback is untyped, so the data is cast to a member list without a
                // check.
                List<Member> members = (List<Member>) data;
                onMembersLoaded(members);
            }

            @Override
            public void onProgress(Object data, int progress) {
                List<Member> members = (List<Member>) data;
                onMembersProgress(members, progress);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onError(new ApiError(code, reason));
            }

            public void onMembersLoaded(List<Member> members) {
                if (CollectionUtils.isEmpty(members)) {
                    callback.onSuccess(new ArrayList<>(0));
                    return;
                }
                List<Long> cids = new ArrayList<>();
                for (Member member : members) {
                    if (member != null && member.user() != null) {
                        if (!member.isRobot()) {
                            long openId = member.user().openId();
                            if (!TextUtils.equals(openId + "", SessionManager.getInstance().getUserId())) { //与会者不要自己
                                cids.add(openId);
                            }
                        }
                    }
                }
                TaurusLogger.info("_IM_GD_", "ChatDingContentComponent", "cids:" + JSON.toJSONString(cids));
                callback.onSuccess(cids);
            }

            public void onMembersProgress(List<Member> members, int progress) {
            }
        });
    }


    /**
     * 读取群成员信息
     */
    public void fetchUsers(List<Long> uidsList, final SignCallback<List<User>> callback) {
        ContactUtils
                .loadUsersByIds(uidsList)
                .subscribeOn(SchedulerProvider.io())
                .observeOn(MainScheduler.get())
                .subscribe((users) -> onUsersFetched(callback, users), (e) -> onUsersFetchError(callback, e));
    }

    private static void onUsersFetched(SignCallback<List<User>> callback, List<User> users) throws Exception {
        // An explicit iterator lets robots be removed during traversal without a
        // ConcurrentModificationException. The list passed in is changed in place.
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            User user = iterator.next();
            if (TextUtils.isEmpty(user.name)) {
                ImLog.logError("ChatDingContentComponent", "user not exist: " + user.name + ", " + user.accountId);
                // A blank name is replaced by the localized "user not exist" text before the robot
                // check, so a nameless robot is still removed.
                user.name = TaurusManager.getApplication().getString(AppResources9.StringIds.im_user_not_exist);
            }
            //过滤掉机器人
            if (TextUtils.equals("robot", user.accountNamespace)) {
                iterator.remove();
            }
        }
        callback.onSuccess(users);
    }

    private static void onUsersFetchError(SignCallback<List<User>> callback, Throwable e) throws Exception {
        // An ImThrowable keeps its server code and message. Any other failure is reported with
        // code "-1" and the throwable's message.
        if (e instanceof ImThrowable) {
            ImThrowable imThrowable = (ImThrowable) e;
            callback.onError(new ApiError(imThrowable.errorCode, imThrowable.errorMsg));
        } else {
            callback.onError(new ApiError("-1", e.getMessage()));
        }
    }

    /**
     * Chains the two loads: member ids from the conversation, then full User records through
     * fetchUsers. A member-load error is logged and passed to the caller's callback unchanged.
     */
    public void fetchConversationMembers(Conversation conversation, final SignCallback<List<User>>
            callback) {
        fetchGroupMemberIds(conversation, new SignCallback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                onMemberIdsLoaded(data);
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("_IM_GD_", "ChatDingContentComponent", "getConversationMemebers:" + error.errorMsg + ", " + error.errorCode);
                callback.onError(error);
            }

            public void onMemberIdsLoaded(List<Long> cids) {
                fetchUsers(cids, callback);
            }
        });
    }

}
