package taurus;

import android.net.Uri;

public class SchedulePathReplacer implements UriReplacementRule{
    @Override
    public Uri replaceUri(Uri uri) {
        // buildUpon keeps the scheme, authority and query, and only the path is replaced.
        return uri.buildUpon().path("/todo/schedule/home").build();
    }

    @Override
    public boolean matchString(String url) {
        return "/action/main_schedule".equals(url);
    }

    @Override
    public boolean matchUri(Uri uri) {
        return "/action/main_schedule".equals(uri.getPath());
    }

    @Override
    public String getRouteKey() {
        return "SchedulePathReplaceService";
    }

    @Override
    public String replaceString(String url) {
        // Ignores url and always returns the target path, so it relies on matchString having
        // matched first.
        return "/todo/schedule/home";
    }
}
