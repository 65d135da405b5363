/*
 * Matches the exact path "/action/user/profile" and rewrites it to "/user/profile.html". The Uri
 * form replaces only the path through buildUpon, so scheme, host, query and fragment are kept.
 */
package taurus;

import android.net.Uri;

public class ProfileUrlReplacer implements UriReplacementRule {
    @Override
    public Uri replaceUri(Uri uri) {
        return uri.buildUpon().path("/user/profile.html").build();
    }

    @Override
    public boolean matchString(String uri) {
        return "/action/user/profile".equals(uri);
    }

    @Override
    public boolean matchUri(Uri uri) {
        return "/action/user/profile".equals(uri.getPath());
    }

    @Override
    public String getRouteKey() {
        return "ProfilePathReplaceService";
    }

    @Override
    public String replaceString(String originPath) {
        return "/user/profile.html";
    }
}
