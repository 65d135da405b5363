/*
 * Sends a view request for a conversation's tip to ConversationTipService. The one-argument method
 * wraps the cid in a ConversationTipViewRequest and calls the two-argument method with an internal
 * callback that only logs failures. The two-argument method checks its input, looks up the service
 * and sends the request.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.ConversationTipViewRequest;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationTipService;
import com.laiwang.idl.client.ServiceFactory;

public class ConversationTipApiImpl  implements ConversationTipApi{

    private static final String TAG = "ConversationTipAPIImpl";
    /**
     * This volatile field backs the double-checked locking in getInstance.
     */
    private static volatile ConversationTipApiImpl sInstance;

    public static ConversationTipApi getInstance() {
        if (sInstance == null) {
            synchronized (ConversationTipApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new ConversationTipApiImpl();
                }
            }
        }
        return sInstance;
    }




    @Override
    public void viewConversationTip(String cid) {
        ConversationTipViewRequest requestModel = new ConversationTipViewRequest();
        requestModel.cid = cid;
        // Fire-and-forget: success reaches an empty handleResult, and errors are only written to
        // the log under TAG.
        viewConversationTip(requestModel, new DataCallback2<Void>() {
            @Override
            public void onDataReceived(final Void result) {
                handleResult(result);
            }

            @Override
            public void onException(final String code, final String reason) {
                Logger3.log(TAG, "ConversationTipAPI#view error: code=" + code + ",reason=" + reason);
            }

            @Override
            public void onProgress(final Void data, final int progress) {
            }

            protected void handleResult(Void result) {

            }
        });
    }


    public void viewConversationTip(ConversationTipViewRequest requestModel, DataCallback2<Void> callback) {
        // A null callback returns before validation, so nothing is sent.
        if (callback == null) {
            return;
        }
        // A null request or an empty cid is answered with "101002"/"PARAMETER_ERR". A missing
        // service is answered with "101001"/"UNKNOWN_ERR".
        if (requestModel == null || TextUtils.isEmpty(requestModel.cid)) {
            CallbackHelper.postError(callback, "101002", "PARAMETER_ERR");
        } else {

            ConversationTipService service = ServiceFactory.get(ConversationTipService.class);
            if (service == null) {
                CallbackHelper.postError(callback, "101001", "UNKNOWN_ERR");
                return ;
            }

            // There is no payload to map, so the converter always yields null.
            ConvertingCallback converter = new ConvertingCallback<Void, Void>(callback) {
                @Override
                public Void convertDo(Void o) {
                    return null;
                }
            };

            service.view(requestModel, converter);
        }
    }

}
