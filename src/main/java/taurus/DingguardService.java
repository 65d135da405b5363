/*
 * Service interface that DingguardModuleImpl registers in TaurusSdk; DingguardManager uses it for
 * whitelist updates and reset.
 */
package taurus;

import android.app.Application;

import java.util.List;

public interface DingguardService {
    String getVersion();

    void reset();

    void setWhitelist(List<String> whitelist);

    List<String> getWhitelist();

    void init(Application application);

    void start();
}
