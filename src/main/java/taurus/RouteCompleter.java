package taurus;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Completes a postcard against the route table before it is navigated.
 */
public final class RouteCompleter {

    private RouteCompleter() {
    }

    /**
     * Throws IllegalArgumentException when no route leads to the postcard's path.
     */
    public static void complete(Postcard postcard) {
        if (postcard == null || !Router.getInstance().hasRoute(postcard.getPath())) {
            throw new IllegalArgumentException("no route for " + (postcard == null ? null : postcard.getPath()));
        }
    }
}
