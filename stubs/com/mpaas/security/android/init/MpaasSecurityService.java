// Stand-in for the mPaaS security component's service base (the mPaaS framework is not served by a registry).
package com.mpaas.security.android.init;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * A service the framework creates and destroys, with the framework's context at hand.
 */
public abstract class MpaasSecurityService {

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy(Bundle bundle);
}
