/*
 * Route rewrite rule that matches the exact path /action/main_meeting and maps it to
 * /meeting/meetingList.
 */
package taurus;

import android.net.Uri;

public class MeetingListReplaceService implements UriReplacementRule {



    @Override
    public boolean matchUri(Uri uri) {
        return "/action/main_meeting".equals(uri.getPath());
    }

    @Override
    public boolean matchString(String targetPath) {
        return  "/action/main_meeting".equals(targetPath);
    }

    @Override
    public Uri replaceUri(Uri uri) {
        // Only the path of the URI is swapped, while replaceString returns the fixed target
        // whatever string it is given.
        return uri.buildUpon().path("/meeting/meetingList").build();
    }

    @Override
    public String replaceString(String uri) {
        return "/meeting/meetingList";
    }

    @Override
    public String getRouteKey() {
        return "MeetingListReplaceService";
    }
}
