package taurus;

/**
 * Callbacks of the permission flows.
 */
public final class PermissionCallbacks {

    private PermissionCallbacks() {
    }

    /** Told once the overlay (floating window) permission flow has finished. */
    public interface OverlayPermissionListener {
        void onResult(boolean granted);
    }
}
