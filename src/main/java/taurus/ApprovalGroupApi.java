package taurus;

import com.alibaba.android.dingtalkim.models.idl.ApprovalGroupCreateModel;

/**
 *
 * @see ApprovalGroupApiImpl
 */
public interface ApprovalGroupApi {

    /**
     * 创建审批群
     */
    void createApprovalGroup(ApprovalGroupCreateModel model, DataCallback2<String> callback);
}
