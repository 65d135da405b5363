/*
 * Holds the fields copied from a PreResponseModel.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.PreResponseModel;

public class PreResponseInfo {
    public String transactionId;
    public String stickyInfo;
    public int sendSize;

    /**
     * Returns null for a null model. Otherwise it copies the id and sticky info and turns
     * sendBytes into an int size.
     */
    public static PreResponseInfo fromModel(PreResponseModel model) {
        if (model == null) {
            return null;
        }

        PreResponseInfo instance = new PreResponseInfo();
        instance.transactionId = model.transactionId;
        instance.stickyInfo = model.stickyInfo;
        instance.sendSize = NumberUtils.toInt(model.sendBytes);

        return instance;
    }
}
