/*
 * Callback that AppContextBase.onCreate fires once after its startup steps.
 */
package taurus;

public interface StartupListener {
    void onStartupComplete();
}
