/*
 * Loads a bot model asynchronously through BotModelService and reads the org name out of a loaded
 * model; the callback receives the model on success or null on failure.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;

/**
 * Utility for fetching a BotModelObject and reading its org name.
 */
public class BotModelUtils {

    /**
     * fetch BotModelObject async
     */
    public static void loadBotModel(final Activity activity, long botModelId, BotModelCallback callback) {
        // Nothing is fetched, and the callback is never called, when the id is zero or negative or
        // the callback is null.
        if (botModelId > 0 && callback != null && botModelId > 0) {
            DataCallback2<BotModelObject> dataCallback = new DataCallback2<BotModelObject>() {

                @Override
                public void onProgress(BotModelObject value, int progress) {

                }

                @Override
                public void onDataReceived(BotModelObject value) {
                    deliver(value);
                }

                public void deliver(BotModelObject object) {
                    if (callback != null) {
                        callback.onBotModelLoaded(object);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (callback != null) {
                        callback.onBotModelLoaded(null);
                    }

                    TraceUtil.recordTrace("im", null, StringUtils3.join("fetch bot model error: code", code, ",reason:", reason));
                }


            };
            // With an activity, the callback is wrapped through UserTracker.wrap together with
            // that activity before the fetch; without one it is passed as is.
            if (activity != null) {
                dataCallback = UserTracker.wrap(dataCallback, DataCallback2.class, activity);
            }
            BotModelService.getInstance().fetchBotModel(botModelId, dataCallback);
        }
    }

    /**
     * get BotOrgObject name from BotModelObject
     */
    public static String getOrgName(BotModelObject botModel) {
        String orgName = null;
        // Returns null if any link from model to template to org is null.
        if (botModel != null && botModel.botTemplateModelObject != null &&
                botModel.botTemplateModelObject.botOrgObject != null) {
            orgName = botModel.botTemplateModelObject.botOrgObject.orgName;
        }
        return orgName;
    }

    public interface BotModelCallback {
        void onBotModelLoaded(BotModelObject object);
    }
}
