/*
 * Route rewrite rule that matches the exact path /action/avmeeting/live and maps it to
 * /avmeeting/live.
 */
package taurus;

import android.net.Uri;

public class LivePathReplaceService implements UriReplacementRule {


    @Override
    public boolean matchUri(Uri uri) {
        return "/action/avmeeting/live".equals(uri.getPath());
    }

    @Override
    public boolean matchString(String targetPath) {
        return "/action/avmeeting/live".equals(targetPath);

    }

    @Override
    public Uri replaceUri(Uri uri) {
        // Keeps the scheme, authority, query and fragment of the URI and swaps only its path.
        // replaceString ignores its argument.
        return uri.buildUpon().path("/avmeeting/live").build();
    }

    @Override
    public String replaceString(String uri) {
        return "/avmeeting/live";

    }

    @Override
    public String getRouteKey() {
        return "LivePathReplaceService";
    }
}
