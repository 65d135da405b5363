package taurus;

import com.melnorix.pillar.business.PillarNative;
import com.melnorix.pillar.interfaces.CipherStateNotifier;
import com.melnorix.pillar.interfaces.Platform;
import com.melnorix.pillar.util.LogSystem;

/**
 * Drives the native cipher state: start-up, protocol switch, emergency mode and logout. Native
 * results are codes where 0 means success. Cipher state changes reported by native code are
 * passed to the notifier on the platform's notifier executor.
 */
public class PillarController {
    private final Platform platform;
    private volatile CipherStateNotifier notifier;

    public PillarController(Platform platform) {
        this.platform = platform;
    }

    public void initialize() {
        int code = PillarNative.init();
        if (code != 0) {
            LogSystem.e("pillar init failed, code = " + code);
        }
    }

    public boolean enableNewProtocol(boolean isEnable) {
        return PillarNative.enableNewProtocol(isEnable) == 0;
    }

    /**
     * The native call takes the mode as a number: 1 enters emergency mode, 0 leaves it.
     */
    public boolean enterEmergency(boolean isEmergency) {
        return PillarNative.enterEmergency(isEmergency ? 1 : 0) == 0;
    }

    public boolean logout() {
        return PillarNative.logout() == 0;
    }

    public void setNotifier(CipherStateNotifier notifier) {
        this.notifier = notifier;
    }

    public void notifyCipherState(final int cipherState) {
        final CipherStateNotifier current = notifier;
        if (current == null) {
            return;
        }
        platform.notifierExecutor().execute(new Runnable() {
            @Override
            public void run() {
                current.onNotify(cipherState);
            }
        });
    }
}
