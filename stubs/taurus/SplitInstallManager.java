// Stand-in for the Play Core split-install manager (not served by a registry).
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.SplitInstallException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Installs feature modules. This build ships every module inside the app, so the stand-in
 * installs a request at once: the start call succeeds with a new session id and the registered
 * listeners get that session's INSTALLED state. An empty request fails with error -3 (invalid
 * request).
 */
public class SplitInstallManager {

    private static final int ERROR_INVALID_REQUEST = -3;

    /** The application context the modules are installed into. */
    private final Context context;
    private final Set<String> installedModules = new LinkedHashSet<String>();
    private final List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();
    private int lastSessionId;

    SplitInstallManager(Context context) {
        this.context = context;
    }

    /** Starts installing the request's modules; the task gives the session id. */
    public SplitInstallTask<Integer> a(SplitInstallRequest request) {
        List<String> modules = request == null ? null : request.getModuleNames();
        if (modules == null || modules.isEmpty()) {
            return new SplitInstallTask<Integer>(null, new SplitInstallException(ERROR_INVALID_REQUEST));
        }
        final int sessionId;
        synchronized (this) {
            sessionId = ++lastSessionId;
            installedModules.addAll(modules);
        }
        final SessionState2 installed = new SessionState2(sessionId, SessionState2.STATUS_INSTALLED, modules);
        // States arrive later, on the main thread, as the library's do: after the caller has the
        // session id from the task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyState(installed);
            }
        });
        return new SplitInstallTask<Integer>(sessionId, null);
    }

    /** Installs the modules whenever convenient (deferred install): here at once. */
    public void a(List<String> moduleNames) {
        if (moduleNames == null) {
            return;
        }
        synchronized (this) {
            installedModules.addAll(moduleNames);
        }
    }

    /** The modules installed so far. */
    public synchronized Set<String> a() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(installedModules));
    }

    public synchronized void a(SessionStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void b(SessionStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyState(SessionState2 state) {
        List<SessionStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<SessionStateListener>(listeners);
        }
        for (SessionStateListener listener : copy) {
            listener.onStateUpdate(state);
        }
    }
}
