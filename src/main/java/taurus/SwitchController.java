/*
 * On/off switch with readiness, reset, and callback-based setting and requesting of its state.
 */
package taurus;

public interface SwitchController  {
    boolean isReady();

    boolean isEnabled();

    void reset();

    void setEnabled(boolean enabled, SignCallback<Boolean> callback);

    void request(SignCallback<Boolean> signCallback);
}
