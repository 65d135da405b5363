/*
 * Callback that acts on a URL using the Context it is given.
 */
package taurus;

import android.content.Context;

public interface UrlHandler {
    void handle(Context context, String url);
}
