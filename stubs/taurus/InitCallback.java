// Stand-in for the face liveness SDK's init callback (the SDK is not served by a registry).
package taurus;

/** Hears the end of the SDK's init: code 0 when it is ready. */
public interface InitCallback {
    void onInit(int code, String message);
}
