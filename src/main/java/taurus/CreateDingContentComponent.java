/*
 * Prepares the create-ding form for a ding started from a conversation or from scratch, reusing
 * the parent's single-chat lookup and its whole sending path. buildContentModel always leaves a
 * non-null bundle in the inherited field and sets virtualPageId to "H5K". With a
 * DingSourceConversation it emits a model once the optional peer lookup finishes; otherwise it
 * emits a fixed model at subscription. chooseReceivers reads the conversation captured during
 * subscription to choose the contact-picker scene and limit.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CreateDingContentComponent extends ChatDingContentComponent {
    private Conversation conversation;

    /**
     * 生成MODEL
     */
    @Override
    public Observable<DingContentModel> buildContentModel(Bundle bundle) {
        this.bundle = bundle;
        // A missing bundle is replaced by an empty one, so the inherited bundle field read by
        // buildSendModel and chooseReceivers is never null here.
        if (bundle == null) {
            bundle = new Bundle();
            this.bundle = bundle;
        }
        virtualPageId = "H5K";
        final DingContentModel model = new DingContentModel();
        final Bundle arguments = bundle;
        if (arguments.getSerializable("DingSourceConversation") != null) {
            TaurusLogger.info("_IM_GD_", "CreateDingContentComponenntModel", "conversation create ding");
            // Both branches start with dingId "attachment", which later enables attachment edit
            // comparison in sendOrModifyDing.
            model.dingId = "attachment";
            return Observable.create(new ObservableOnSubscribe<DingContentModel>() {
                @Override
                public void subscribe(ObservableEmitter<DingContentModel> emitter) throws Exception {
                    // Stored for chooseReceivers. It stays null until subscribe has run.
                    conversation = (Conversation) arguments.getSerializable("DingSourceConversation");
                    //会话类型2为群聊
                    model.receiverType = conversation.type() == 2 ? 1 : 0;
                    model.receivers = new ArrayList<>();
                    model.receiverType = conversation.type() == 2 ? 1 : 0;
                    model.sendAsSms = model.receiverType == 0 ? false : true;
                    // A single chat prefills the other party and turns auto-remind and SMS off. A
                    // group chat leaves receivers empty, turns both on and emits at once.
                    if (model.receiverType == 0) {
                        TaurusLogger.info("_IM_GD_", "CreateDingContentComponenntModel",
                                "conversation single create ding:" + conversation.conversationId());
                        model.isAutoRemind = false;
                        fetchSingleChatUser(emitter, model, conversation.conversationId());
                    } else {
                        TaurusLogger.info("_IM_GD_", "CreateDingContentComponenntModel",
                                "conversation group create ding:" + conversation.conversationId());
                        model.isAutoRemind = true;
                        emitter.onNext(model);
                        emitter.onComplete();
                    }
                }
            });
        } else { // 普通钉的发起
            TaurusLogger.info("_IM_GD_", "CreateDingContentComponenntModel", "normal create ding");
            // Without a conversation the model uses receiverType 2 with SMS and auto-remind on.
            // Observable.just emits it to each subscriber without further loading.
            model.isAutoRemind = true;
            model.receiverType = 2;
            model.sendAsSms = true;
            model.dingId = "attachment";
            return Observable.just(model);
        }
    }


    /**
     * 打开选择联系人页面
     */
    @Override
    public void chooseReceivers(DingContentModel model, IEventHandler handler) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < model.receivers.size(); i++) {
            ids.add(model.receivers.get(i).accountId);
        }
        // The picker allows 1000 contacts unless the ding repeats, when repeatInterval becomes the
        // cap. For example, isRepeat with repeatInterval 5 allows at most 5.
        int maxSelectCount = 1000;
        //重复延期限制数量
        if (model.isRepeat) {
            maxSelectCount = model.repeatInterval;
        }
        // With a captured conversation the picker is scoped to it under
        // "CREATE_DING_CONVERSATION". Otherwise it opens "CONTACT_LIST" with an empty conversation
        // id. Multi-choose is on in both cases.
        builder
                .setSelectType(8)
                .setRemoteSceneCode(bundle.getString("ContactRemoteSelectScene"))
                .setConversationId(conversation != null ? conversation.conversationId() : "")
                .setSelectScene(conversation != null ? "CREATE_DING_CONVERSATION"
                        : "CONTACT_LIST")
                .setSelectedStaffList(ids)
                .setDefaultMultiChooseMode(true)
                .setMaxSelectCount(maxSelectCount)
                .setSupportMultiChoose(true)
                .setEventHandler(handler);
        ContactSelectLauncher launcher = builder.build();
        launcher.launch(TaurusManager.getApplication());
    }
}
