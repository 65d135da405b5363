/*
 * Lazily created singleton that sets the birthday reminder switch through IDLBirthdayService and
 * passes the outcome back through a Void-to-Void converting callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.service.IDLBirthdayService;
import com.laiwang.idl.client.ServiceFactory;

public class BirthdayRemindApiImpl implements BirthdayRemindApi {

    /**
     * The field is volatile so that the double-checked locking in getInstance gives other threads
     * a fully built instance.
     */
    private static volatile BirthdayRemindApiImpl sInstance;

    public static BirthdayRemindApi getInstance() {
        if (sInstance == null) {
            synchronized (BirthdayRemindApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new BirthdayRemindApiImpl();
                }
            }
        }
        return sInstance;
    }

    private BirthdayRemindApiImpl() {
    }

    @Override
    public void updateBirthdayRemind(boolean enabled, DataCallback2<Void> callback) {

        IDLBirthdayService service = ServiceFactory.get(IDLBirthdayService.class);
        service.updateRemind(enabled, new ConvertingCallback<Void, Void>(callback) {
            // Identity conversion: the result carries no payload, so the Void value passes through
            // unchanged.
            @Override
            public Void convertDo(Void o) {
                return o;
            }
        });
    }
}
