/*
 * Implements DocSignApi by forwarding each of its three calls, unchanged, to the DocSignManager
 * singleton. The manager does all validation and keeps the callbacks, and this class holds no
 * state of its own.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel;
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeResultModel;

public class DocSignDelegate implements DocSignApi {

    /**
     * Validation errors, the permission prompt outcome and the final result all come back through
     * callback from DocSignManager.
     */
    @Override
    public void submitDocSign(Context context, DocSignParamModel paramModel, DataCallback2<DocSignResultModel> callback) {
        DocSignManager.getInstance().startDocSign(context, paramModel, callback);
    }

    @Override
    public void subscribeRealm(Context context, RealmSubscribeParamModel paramModel, DataCallback2<RealmSubscribeResultModel> callback) {
        DocSignManager.getInstance().subscribeRealm(context, paramModel, callback);
    }

    @Override
    public void unsubscribeRealm(Context context, RealmUnsubscribeParamModel paramModel, DataCallback2<RealmUnsubscribeResultModel> callback) {
        DocSignManager.getInstance().unsubscribeRealm(context, paramModel, callback);
    }
}
