/*
 * Asks the blackboard service whether the given id can be managed and passes the answer to
 * callback as a CanManageResult. The ConvertingCallback subclass turns the raw BooleanResponse
 * into that result before it reaches the caller.
 */
package taurus;

import com.alibaba.android.dingtalkim.announcement.idl.model.BooleanResponse;
import com.alibaba.android.dingtalkim.announcement.idl.service.BlackboardIService;
import com.laiwang.idl.client.ServiceFactory;

public class BlackboardManager
 {
    public static void canManage2(String id, DataCallback2<CanManageResult> callback) {
        ConvertingCallback converter = new ConvertingCallback(callback) {
            @Override
            public Object convertDo(Object response) {
                return convert((BooleanResponse) response);
            }

            public CanManageResult convert(BooleanResponse response) {
                return CanManageResult.fromResponse(response);
            }
        };
        ServiceFactory.get(BlackboardIService.class).canManage(id, converter);
    }
}
