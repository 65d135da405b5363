/*
 * Holds sender, cluster id and message id; toReadModel copies them field by field into a new
 * ZhuanXiangRedEnvelopeReadModel, or returns null for null params.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.ZhuanXiangRedEnvelopeReadModel;

public class RedEnvelopeReadParams {
    public String sender;
    public String clusterId;
    public long msgId;

    public static ZhuanXiangRedEnvelopeReadModel toReadModel(RedEnvelopeReadParams params) {
        if (params == null) {
            return null;
        }
        ZhuanXiangRedEnvelopeReadModel model = new ZhuanXiangRedEnvelopeReadModel();
        model.sender = params.sender;
        model.clusterId = params.clusterId;
        model.msgId = params.msgId;

        return model;
    }
}
