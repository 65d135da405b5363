package taurus;

/**
 * Told when a member-list screen part is done, so its host (activity or bottom sheet) closes.
 */
public interface DismissCallback {

    void onDismiss();
}
