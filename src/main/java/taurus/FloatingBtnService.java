package taurus;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ToolBarRequest;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;

/**
 * Contract for querying floating button information for a toolbar request, with the result
 * reported through a typed data callback.
 */
public interface FloatingBtnService {

    /**
     * 查询浮动按钮信息
     */
    void queryFloatingBtn2(ToolBarRequest toolbarRequest, DataCallback2<FloatingBtnVOObject> callback);
}
