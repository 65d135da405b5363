package taurus;

/**
 * Told by the call engine's event handler (AVEventHandler) once an incoming call's session is ready.
 */
public interface CallReadyListener {

    void onCallReady();
}
