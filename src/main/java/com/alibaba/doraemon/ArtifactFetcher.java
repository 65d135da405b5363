package com.alibaba.doraemon;

import android.content.Context;

/**
 * Supplies one Doraemon artifact; registered under a name with {@link Doraemon#registerArtifactFetcher}.
 */
public interface ArtifactFetcher {

    /** Called once with the application context before the artifact is first handed out. */
    void init(Context context);

    Object getArtifact();
}
