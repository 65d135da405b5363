/*
 * Single shared service that queries floating button data over the IDL service and hands callers a
 * converted model. getInstance lazily creates the one instance under the class lock.
 * queryFloatingBtn2 wraps the caller's callback so each FloatingBtnVO result becomes a
 * FloatingBtnVOObject before delivery.
 */
package taurus;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.FloatingBtnVO;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.LwpGroupIService;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ToolBarRequest;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;
import com.laiwang.idl.client.ServiceFactory;

public class FloatingBtnServiceImpl implements FloatingBtnService {

    private static FloatingBtnServiceImpl instance;
    public static synchronized FloatingBtnService getInstance() {
        if (instance == null) {
            instance = new FloatingBtnServiceImpl();
        }
        return instance;
    }
    private FloatingBtnServiceImpl() {}


    @Override
    public void queryFloatingBtn2(ToolBarRequest toolbarRequest, DataCallback2<FloatingBtnVOObject> callback) {
        ConvertingCallback<FloatingBtnVO, FloatingBtnVOObject> data = new ConvertingCallback<FloatingBtnVO, FloatingBtnVOObject>(callback) {

            @Override
            public FloatingBtnVOObject convertDo(FloatingBtnVO iInfo) {
                return FloatingBtnVOObject.fromIdl(iInfo);
            }

        };
        ServiceFactory.get(LwpGroupIService.class).queryFloatingBtn(toolbarRequest, data);
    }
}
