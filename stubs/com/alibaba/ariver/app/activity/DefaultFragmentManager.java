// Stand-in for the mini-app engine's (Ariver) default fragment manager: the app's pages as
// fragments in the container view containerId of the activity. No page renders here.
package com.alibaba.ariver.app.activity;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;

public class DefaultFragmentManager implements IFragmentManager {
    private final App app;
    private final int containerId;
    private final FragmentActivity activity;

    public DefaultFragmentManager(App app, int containerId, FragmentActivity activity) {
        this.app = app;
        this.containerId = containerId;
        this.activity = activity;
    }
}
