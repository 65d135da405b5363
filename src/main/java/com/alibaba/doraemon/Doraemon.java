package com.alibaba.doraemon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Doraemon: the app's foundation. It keeps the application context and the running mode, and hands
 * out the shared "artifacts" (image loader, navigator, event bus, thread pool, ...) by name. Each
 * artifact comes from an {@link ArtifactFetcher}; the built-in ones are set up here and the host may
 * register its own (or replace a built-in one) with {@link #registerArtifactFetcher}.
 */
public final class Doraemon {

    public static final int MODE_DEBUG = 0;
    public static final int MODE_GRAY = 1;
    public static final int MODE_RELEASE = 2;

    public static final String ARTIFACT_IMAGE = "IMAGE";
    public static final String ARTIFACT_NAVIGATOR = "NAVIGATOR";
    public static final String ARTIFACT_EVENTBUTLER = "EVENTBUTLER";
    public static final String ARTIFACT_LIFECYCLE = "LIFECYCLE";
    public static final String ARTIFACT_THREAD = "THREAD";
    public static final String ARTIFACT_REQUEST = "REQUEST";

    /** The application context; null until {@link #init} has run. */
    public static Context sContext;

    private static volatile int sRunningMode = MODE_RELEASE;
    private static volatile String sProcessName;
    private static volatile IDoraemonSwitchProvider sSwitchProvider;
    private static volatile IPermissionChecker sPermissionChecker;
    private static volatile UserAgentFetcher sUserAgentFetcher;

    private static final Map<String, ArtifactFetcher> sFetchers = new HashMap<String, ArtifactFetcher>();
    private static final Set<ArtifactFetcher> sInitedFetchers = new HashSet<ArtifactFetcher>();

    /** Gives the user agent the request artifact sends. */
    public interface UserAgentFetcher {
        String getUserAgent();
    }

    private Doraemon() {
    }

    /**
     * Keeps the application context and works out the running mode from the app's debuggable flag.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Doraemon.init: context is null");
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        ApplicationInfo info = sContext.getApplicationInfo();
        sRunningMode = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? MODE_DEBUG : MODE_RELEASE;
        // The lifecycle monitor counts the activities started after it is made: made here, at the
        // app's start, it follows them all (made on first use, it took an app with a page in front
        // for one in the background).
        getArtifact(ARTIFACT_LIFECYCLE);
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getRunningMode() {
        return sRunningMode;
    }

    public static void setRunningMode(int mode) {
        sRunningMode = mode;
    }

    /**
     * Registers (or replaces) the fetcher of an artifact. The fetcher is initialised on first use.
     */
    public static void registerArtifactFetcher(String name, ArtifactFetcher fetcher) {
        if (name == null || fetcher == null) {
            return;
        }
        synchronized (sFetchers) {
            sFetchers.put(name, fetcher);
        }
    }

    /**
     * The artifact registered under the name, or null when nothing is registered under it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getArtifact(String name) {
        ArtifactFetcher fetcher;
        synchronized (sFetchers) {
            fetcher = sFetchers.get(name);
            if (fetcher == null) {
                fetcher = DoraemonArtifacts.createBuiltIn(name);
                if (fetcher == null) {
                    DoraemonLog.e("Doraemon", "no artifact registered as " + name);
                    return null;
                }
                sFetchers.put(name, fetcher);
            }
            if (!sInitedFetchers.contains(fetcher) && sContext != null) {
                sInitedFetchers.add(fetcher);
                fetcher.init(sContext);
            }
        }
        return (T) fetcher.getArtifact();
    }

    public static void setDoraemonSwitchProvider(IDoraemonSwitchProvider provider) {
        sSwitchProvider = provider;
    }

    public static IDoraemonSwitchProvider getDoraemonSwitchProvider() {
        return sSwitchProvider;
    }

    public static void setPermissionChecker(IPermissionChecker checker) {
        sPermissionChecker = checker;
    }

    public static IPermissionChecker getPermissionChecker() {
        return sPermissionChecker;
    }

    public static void setUserAgentFetcher(UserAgentFetcher fetcher) {
        sUserAgentFetcher = fetcher;
    }

    /** The host's user agent, or the system's http agent when the host gave none. */
    public static String getUserAgent() {
        UserAgentFetcher fetcher = sUserAgentFetcher;
        String ua = fetcher != null ? fetcher.getUserAgent() : null;
        return ua != null ? ua : System.getProperty("http.agent", "");
    }

    public static String getCurrentProcessName() {
        String name = sProcessName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if ((name == null || name.length() == 0) && sContext != null) {
            ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == pid) {
                        name = p.processName;
                        break;
                    }
                }
            }
        }
        if (name == null || name.length() == 0) {
            name = readCmdline();
        }
        if (name != null && name.length() > 0) {
            sProcessName = name;
        }
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** True in the process named after the package (no ":suffix"). */
    public static boolean isMainProcess() {
        String name = getCurrentProcessName();
        if (sContext != null && name != null) {
            return name.equals(sContext.getPackageName());
        }
        return name == null || !name.contains(":");
    }
}
