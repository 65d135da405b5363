package com.alibaba.lightapp.runtime.util;

import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

/**
 * Gray features of the light app runtime: a feature is on once the config sync has released its
 * gray key (see RuntimeGrayReleaseManager); closed until then.
 */
public class GrayUtil {
    public static final String FEATURE_NEW_DEV_URL_REWRITE = "ga_new_dev_url_rewrite";

    public static boolean isFeatureOn(String feature) {
        return RuntimeGrayReleaseManager.getInstance().isGrayOpen(feature);
    }
}
