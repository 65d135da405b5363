package cn.norvavio.moffice.plugin.app.parser;

import android.text.TextUtils;

/**
 * Names where a uri without an authority came from, by its path's first segment, so streamed
 * copies from different sources are kept apart.
 */
public class PathAuthorityResolver {

    /** The first segment of the path; "local" when the path has none. */
    public String resolve(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String segment : path.split("/")) {
                if (!TextUtils.isEmpty(segment) && !".".equals(segment) && !"..".equals(segment)) {
                    return segment;
                }
            }
        }
        return "local";
    }
}
