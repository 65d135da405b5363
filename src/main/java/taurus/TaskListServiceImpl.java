/*
 * Fetches the latest task list stripe from UserGuideIService and hands the caller a
 * CommonTaskListObject converted from the IDL model. A single instance is built lazily under a
 * class-level lock.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.CommonTaskListModel;
import com.alibaba.android.dingtalkim.models.idl.service.UserGuideIService;
import com.alibaba.android.dingtalkim.session.header.model.CommonTaskListObject;
import com.laiwang.idl.client.ServiceFactory;

public class TaskListServiceImpl implements TaskListService {

    private static TaskListServiceImpl sInstance;

    public static synchronized TaskListService getInstance() {
        if (sInstance == null) {
            sInstance = new TaskListServiceImpl();
        }
        return sInstance;
    }

    private TaskListServiceImpl() {
    }

    @Override
    public void fetchLastStripe(DataCallback2<CommonTaskListObject> callback) {
        // The converting callback is created before the stub lookup so that a missing service can
        // be reported through it as well.
        ConvertingCallback<CommonTaskListModel, CommonTaskListObject> convertCallback
                = new ConvertingCallback<CommonTaskListModel, CommonTaskListObject>(callback) {
            @Override
            public CommonTaskListObject convertDo(CommonTaskListModel value) {
                return CommonTaskListObject.fromIdlModel(value);
            }
        };
        UserGuideIService defaultTaskService = ServiceFactory.get(UserGuideIService.class);

        if (defaultTaskService == null) {
            // With no stub, the caller gets "err_parameter" with "service is null", and no request
            // is sent.
            convertCallback.postException("err_parameter", "service is null");
            return;
        }
        defaultTaskService.getLastStripeV2(convertCallback);
    }
}
