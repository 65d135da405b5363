/*
 * Decodes one sync record into an InteractiveCardModel, converts it through
 * InteractiveCardObject.fromIdl and adds the result to InteractiveCardManager. onTooLong asks that
 * manager to refresh all cards instead of applying a single change.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;

import java.util.ArrayList;
import java.util.List;

public class InteractiveCardCreateDataHandler implements SyncDataHandler2<InteractiveCardModel> {


    @Override
    public void handleData(AIMSyncData aimSyncData) {
        ImLog.logInfo("InteractiveCardCreateDataHandler", "handleData");
        if (aimSyncData != null) {
            try {
                Codec codec = CodecFactory.getCodec("p");
                InteractiveCardModel cardModel = codec.decode(aimSyncData.getBinaryData(),
                        InteractiveCardModel.class);
                // A null model ends the call here, so the manager is not touched.
                if (cardModel == null) {
                    ImLog.logError("InteractiveCardCreateDataHandler", "model is null");
                    return;
                }
                List<InteractiveCardModel> list = new ArrayList<InteractiveCardModel>();
                list.add(cardModel);

                List<InteractiveCardObject> cardObjects =
                        InteractiveCardObject.fromIdl(list);
                // This null check only guards logging and reporting; addCards still receives
                // whatever fromIdl returned, null included.
                if (cardObjects != null) {
                    ImLog.logInfo("InteractiveCardCreateDataHandler", "sync create:" + cardObjects.toString());
                    LogReporter.report("InteractiveCardCreateDataHandler", "sync create:", cardObjects.toString());
                }

                InteractiveCardManager.getInstance().addCards(cardObjects);
            } catch (Throwable e) {
                // Every Throwable, decode errors included, is logged at info level and swallowed,
                // so the sync caller never sees a failure.
                ImLog.logInfo("InteractiveCardCreateDataHandler", "handleData:", e);
            }
        }
    }

    @Override
    public void onTooLong() {
        ImLog.logInfo("InteractiveCardCreateDataHandler", "onTooLong2");

        InteractiveCardManager.getInstance().refreshAll();
    }

    @Override
    public Class<InteractiveCardModel> getModelClass() {
        return InteractiveCardModel.class;
    }
}
