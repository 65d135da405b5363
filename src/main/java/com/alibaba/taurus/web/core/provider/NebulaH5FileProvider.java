package com.alibaba.taurus.web.core.provider;

import android.support.v4.content.FileProvider;

/**
 * The content provider that serves the web container's files under "<package>.nebula.provider";
 * a FileProvider of its own so that its authority does not clash with the app's.
 */
public class NebulaH5FileProvider extends FileProvider {
}
