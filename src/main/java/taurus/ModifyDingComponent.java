/*
 * Builds the content model for editing an existing ding from the DingModel passed in the bundle,
 * then opens contact selection for its receivers. buildContentModel copies the source, receivers
 * and body fields into a DingContentModel, derives the receiver type from the source id type, and
 * emits the model at once through Observable.just. chooseReceivers pre-selects the model's current
 * receivers by account id and picks the selection scene from receiverType, so it relies on
 * receivers being a list, as buildContentModel leaves it.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.components.crateding.model.DingContentModel;
import com.alibaba.taurus.im.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import io.reactivex.Observable;

public class ModifyDingComponent extends ChatDingContentComponent {

    @Override
    public Observable<DingContentModel> buildContentModel(Bundle data) {

        DingModel dingModel = (DingModel) data.getSerializable("DingDetailInfo");
        final DingContentModel model = new DingContentModel();
        model.dingId = dingModel.bodyType;
        model.bodyType = dingModel.notifyType;
        model.sendAsSms = true;
        // Receiver type 2 is the default; it stays when there is no source or when the source id
        // type is neither 1 nor 2.
        model.receiverType = 2;
        //构造一个虚拟的itemVO用于buildDingContentVO
        DingListItemVO itemVO = new DingListItemVO();
        if(dingModel.source != null){
            // map the source id type to a receiver type; any other type sends silently
            int sourceIdType = DingMessageUtils.parseSourceIdType(dingModel.source.sourceId);
            if(sourceIdType == 2){
                model.receiverType = 1;
            }else if(sourceIdType == 1){
                model.receiverType = 0;
            }else {
                model.sendSilently = true;
            }

            //DingSourceInfo
            model.body = new DingSourceInfo();
            model.body.sourceId = dingModel.source.sourceId;
            model.body.sourceName = dingModel.source.sourceName;

            itemVO.sourceId = dingModel.source.sourceId;
            itemVO.dingId = dingModel.dingId;
            // The source ext is parsed as JSON, and only its msgId is carried into the item's ext.
            JSONObject extraObj = JSON.parseObject(dingModel.source.ext);
            DingListItemVO.Ext extObj = new DingListItemVO.Ext();
            extObj.msgId = extraObj.getString("msgId");
            itemVO.ext = extObj;
        }


        model.receivers = new ArrayList<>();
        model.receiverIds = new ArrayList<>();
        if (dingModel.receivers != null) {
            for (DingModel.Target target : dingModel.receivers) {
                User participant = new User();
                participant.accountId = target.userId;
                participant.name = target.userName;
                model.receivers.add(participant);
                model.receiverIds.add(target.userName);
            }
        }

        // The same presenter call builds the recipient and, for attachment dings, the sender, both
        // from the dingModel and the item assembled above.
        DingListComponentPresenter presenter = new DingListComponentPresenter();
        model.recipient = presenter.buildDingContentVO(dingModel, itemVO);
        model.content = dingModel.dingId;

        // When a new body is present, its content type replaces the ding id, and that id decides
        // below whether the sender is built.
        if (!TextUtils.isEmpty(dingModel.newDingBody)) {
            model.dingId = dingModel.newDingBodyContentType;
        }
        if (TextUtils.equals(model.dingId, "attachment")) {
            model.sender = presenter.buildDingContentVO(dingModel, itemVO);
        }

        return Observable.just(model);
    }

    @Override
    public void chooseReceivers(final DingContentModel model, IEventHandler listener) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        //tag the members in ding
        ArrayList<String> selectedStaffList = new ArrayList<String>();
        for (int i = 0; i < model.receivers.size(); i++) {
            selectedStaffList.add(model.receivers.get(i).accountId);
        }

        builder.setSelectType(8)
                .setSelectedStaffList(selectedStaffList)
                .setEventHandler(listener);

        // Type 2 opens the contact list scene with multi-choice on; type 1 opens the conversation
        // scene scoped to the source id; any other type keeps only the base settings set above.
        if (model.receiverType == 2) {
            int maxSelectCount = 1000;
            // For a repeating ding the limit becomes the model's repeatInterval instead of 1000.
            if (model.isRepeat) {
                maxSelectCount = model.repeatInterval;
            }
            builder.setRemoteSceneCode("DING-listPlusSign");
            builder.setConversationId("");
            builder.setSelectScene("CONTACT_LIST")
                    .setMaxSelectCount(maxSelectCount)
                    .setDefaultMultiChooseMode(true)
                    .setSupportMultiChoose(true);
        } else if (model.receiverType == 1) {
            builder.setRemoteSceneCode("DING-groupChatInputPlusSign");
            builder.setConversationId(model.body != null ? model.body.sourceId : "");
            builder.setSelectScene("CREATE_DING_CONVERSATION")
                    .setMaxSelectCount(1000);
        }
        builder.build().launch(TaurusManager.getApplication());
        TaurusLogger.info("_IM_GD_", "ModifyDingContentComponentModel", "dingModify:chooseReceivers");

    }
}
