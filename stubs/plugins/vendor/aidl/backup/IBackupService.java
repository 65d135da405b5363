// Stand-in for the AIDL interface of the vendor backup plugin, a separate APK that is not part of
// this build: the SDK only holds and releases the bound service, so no call of its own is needed.
package plugins.vendor.aidl.backup;

import android.os.IInterface;

public interface IBackupService extends IInterface {
}
