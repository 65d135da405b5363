/*
 * Rewrites ARouter paths and URIs before navigation using the shared, concurrently modifiable
 * replacers map. Each lookup returns the first matching rule's replacement, or the input unchanged
 * when no rule matches.
 */
package com.alibaba.taurus.router;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.service.PathReplaceService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.UriReplacementRule;

public class RouterReplaceService implements PathReplaceService {
    static public Map<String, UriReplacementRule> replacers = new ConcurrentHashMap<>();

    @Override
    public String forString(String path) {
        // ConcurrentHashMap iteration order is not insertion order, so if several rules match,
        // which one wins is not fixed by the order they were added.
        for (UriReplacementRule replacementRule : replacers.values()) {
            if (replacementRule.matchString(path)) {
                return replacementRule.replaceString(path);
            }
        }
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        for (UriReplacementRule replacementRule : replacers.values()) {
            if (replacementRule.matchUri(uri)) {
                return replacementRule.replaceUri(uri);
            }
        }

        return uri;
    }

    @Override
    public void init(Context context) {

    }
}
