package emm.aidl.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obvivex.emmsdk.service.aidl.PAppInfo;

import java.util.List;

/**
 * The interface through which other apps read the EMM state (AidlServer is its service side): the
 * user, tenant and server, the container and fence settings, the inner apps. Stub.asInterface
 * hands back the service when the binder is a local one.
 */
public interface IEmmService extends IInterface {

    boolean isContainerEnable() throws RemoteException;

    int getFenceInterval() throws RemoteException;

    List<PAppInfo> getInstalledInnerAppList() throws RemoteException;

    void doCheckFence() throws RemoteException;

    String getUserPwd(String sigature) throws RemoteException;

    String getTenantId() throws RemoteException;

    String getProxyIpport() throws RemoteException;

    int getMcmStatus() throws RemoteException;

    String getServerIp() throws RemoteException;

    String getUserName() throws RemoteException;

    String getUdid() throws RemoteException;

    boolean isDeviceActived() throws RemoteException;

    boolean getLoginStatus() throws RemoteException;

    boolean enableSag() throws RemoteException;

    String getUserEmail() throws RemoteException;

    boolean isMemDataDelievered() throws RemoteException;

    boolean enableAudit() throws RemoteException;

    String getMemIP() throws RemoteException;

    String getMemPort() throws RemoteException;

    abstract class Stub extends Binder implements IEmmService {
        public static final String DESCRIPTOR = "emm.aidl.sdk.service.IEmmService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEmmService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IEmmService ? (IEmmService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
