// Stand-in for the mini-app engine's (Ariver) app context: what shows a running app in an
// activity (see BaseAppContext).
package com.alibaba.ariver.app.api;

import android.support.v4.app.FragmentActivity;

public interface AppContext {

    App getApp();

    FragmentActivity getActivity();

    /** The activity is gone: the context lets go of its pages. */
    void onDestroy();
}
