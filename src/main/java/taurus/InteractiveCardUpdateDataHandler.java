/*
 * Decodes one sync record into an InteractiveCardUpdateModel, converts it through
 * InteractiveCardUpdateObject.fromIdl and applies it with InteractiveCardManager.updateCards.
 * onTooLong falls back to refreshing all cards through the same manager.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardUpdateObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardUpdateModel;

import java.util.ArrayList;
import java.util.List;

public class InteractiveCardUpdateDataHandler implements SyncDataHandler2<InteractiveCardUpdateModel> {

    @Override
    public void handleData(AIMSyncData aimSyncData) {
        ImLog.logInfo("InteractiveCardUpdateDataHandler", "handleData");
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                InteractiveCardUpdateModel cardModel = codec.decode(aimSyncData.getBinaryData(),
                        InteractiveCardUpdateModel.class);
                // A null model ends the call before conversion, so no update reaches the manager.
                if (cardModel == null) {
                    ImLog.logError("InteractiveCardUpdateDataHandler", "model is null");
                    return;
                }
                // fromIdl takes a list, so the single model is wrapped in a one-element list.
                List<InteractiveCardUpdateModel> list = new ArrayList<InteractiveCardUpdateModel>();
                list.add(cardModel);

                List<InteractiveCardUpdateObject> cardObject =
                        InteractiveCardUpdateObject.fromIdl(list);
                // This check covers only logging and reporting; updateCards receives the fromIdl
                // result as it is, even when it is null.
                if (cardObject != null) {
                    ImLog.logInfo("InteractiveCardUpdateDataHandler", "sync update:" + cardObject.toString());
                    LogReporter.report("InteractiveCardUpdateDataHandler", "sync update:", cardObject.toString());
                }
                InteractiveCardManager.getInstance().updateCards(cardObject);
            } catch (Throwable e) {
                // Every Throwable is logged at info level and swallowed, so a bad record does not
                // propagate to the sync caller.
                ImLog.logInfo("InteractiveCardUpdateDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        ImLog.logInfo("InteractiveCardUpdateDataHandler", "onTooLong2");

        InteractiveCardManager.getInstance().refreshAll();
    }

    @Override
    public Class<InteractiveCardUpdateModel> getModelClass() {
        return InteractiveCardUpdateModel.class;
    }
}
