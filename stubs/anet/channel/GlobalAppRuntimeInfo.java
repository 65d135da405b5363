// Stand-in for the network SDK's runtime info (anet, not served): holds the app's ttid and process name.
package anet.channel;

public final class GlobalAppRuntimeInfo {

    private static volatile String ttid;
    private static volatile String currentProcess;

    private GlobalAppRuntimeInfo() {
    }

    public static void setTtid(String value) {
        ttid = value;
    }

    public static void setCurrentProcess(String value) {
        currentProcess = value;
    }
}
