package taurus;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Installs feature modules through the Play feature-delivery library's split-install manager. */
public class SplitInstallManager {

    private final com.google.android.play.core.splitinstall.SplitInstallManager manager;
    /** The library listener registered for each of the app's listeners. */
    private final Map<SessionStateListener, SplitInstallStateUpdatedListener> listeners =
            new HashMap<SessionStateListener, SplitInstallStateUpdatedListener>();

    SplitInstallManager(com.google.android.play.core.splitinstall.SplitInstallManager manager) {
        this.manager = manager;
    }

    /** Starts installing the request's modules; the task gives the session id. */
    public SplitInstallTask<Integer> startInstall(SplitInstallRequest request) {
        return new SplitInstallTask<Integer>(manager.startInstall(request.getRequest()));
    }

    /** Installs the modules whenever convenient (deferred install). */
    public void deferredInstall(List<String> moduleNames) {
        manager.deferredInstall(moduleNames);
    }

    /** The modules installed so far. */
    public Set<String> getInstalledModules() {
        return manager.getInstalledModules();
    }

    public synchronized void registerListener(final SessionStateListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        SplitInstallStateUpdatedListener stateListener = new SplitInstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(SplitInstallSessionState state) {
                listener.onStateUpdate(state == null ? null : new SessionState2(state));
            }
        };
        listeners.put(listener, stateListener);
        manager.registerListener(stateListener);
    }

    public synchronized void unregisterListener(SessionStateListener listener) {
        SplitInstallStateUpdatedListener stateListener = listeners.remove(listener);
        if (stateListener != null) {
            manager.unregisterListener(stateListener);
        }
    }
}
