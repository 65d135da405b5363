package taurus;

/**
 * Optional hooks for when a view is shown or refreshed; both default to doing nothing.
 */
public interface ViewLifecycle<VO> {
    default void onShown() {

    }

    default void onRefresh() {

    }
}
