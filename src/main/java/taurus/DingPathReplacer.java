/*
 * Rewrites the route path /action/ding/list to /ding/list under the route key
 * DingPathReplaceService. When rewriting a Uri, the other parts such as scheme, host and query are
 * kept. replaceString returns the new path whatever its input.
 */
package taurus;

import android.net.Uri;

public class DingPathReplacer implements UriReplacementRule {
    @Override
    public boolean matchString(String path) {
        return "/action/ding/list".equals(path);
    }

    @Override
    public boolean matchUri(Uri origin) {
        return "/action/ding/list".equals(origin.getPath());
    }

    @Override
    public String getRouteKey() {
        return "DingPathReplaceService";
    }

    @Override
    public Uri replaceUri(Uri origin) {
        return origin.buildUpon().path("/ding/list").build();
    }

    @Override
    public String replaceString(String origin) {
        return "/ding/list";
    }
}
