package com.alibaba.android.arouter.facade.service;

import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Rewrites a route before it is resolved: forString for a path, forUri for a Uri. Each returns
 * the route to use, the given one when nothing applies.
 */
public interface PathReplaceService extends IProvider {
    String forString(String path);

    Uri forUri(Uri uri);
}
