/*
 * Implements ExpertRecordApi by sending each request to a different IDL service from
 * ServiceFactory: inserting a record goes to ExpertIService and reporting a timeout goes to
 * ExpertRecordIService. Each call wraps the caller's callback in a ConvertingCallback whose
 * convertDo returns the Boolean unchanged. No argument is checked before it is sent.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.RecordListModel;
import com.alibaba.android.dingtalkim.models.idl.service.ExpertIService;
import com.alibaba.android.dingtalkim.models.idl.service.ExpertRecordIService;
import com.laiwang.idl.client.ServiceFactory;

public class ExpertRecordImpl implements ExpertRecordApi {

    /**
     * Declared volatile so the unlocked read in getInstance never sees a partly built object.
     */
    private static volatile ExpertRecordImpl instance;

    /**
     * Checks once without the lock and again inside it, so only the first calls pay for
     * synchronization and concurrent first calls still create a single instance.
     */
    public static ExpertRecordApi getInstance() {

        if (instance == null) {
            synchronized (ExpertRecordImpl.class) {
                if (instance == null) {
                    instance = new ExpertRecordImpl();
                }
            }
        }
        return instance;
    }

    private ExpertRecordImpl() {
    }

    @Override
    public void insertOrderRecord2(RecordListModel recordListModel, DataCallback2<Boolean> callback) {
        final ExpertIService service = ServiceFactory.get(ExpertIService.class);
        ConvertingCallback<Boolean, Boolean> convertingCallback = new ConvertingCallback<Boolean, Boolean>(callback) {
            @Override
            public Boolean convertDo(Boolean source) {
                return source;
            }
        };
        service.insertOrderRecord(recordListModel, convertingCallback);
    }

    @Override
    public void recordTimeout(Long recordId, DataCallback2<Boolean> dataCallback2) {
        final ExpertRecordIService service = ServiceFactory.get(ExpertRecordIService.class);
        ConvertingCallback<Boolean, Boolean> convertingCallback = new ConvertingCallback<Boolean, Boolean>(dataCallback2) {
            @Override
            public Boolean convertDo(Boolean source) {
                return source;
            }
        };
        service.recordTimeout(recordId, convertingCallback);
    }
}
