// Stand-in for the mini-app engine's (Ariver) context of one JS API call: the activity it came from.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

public interface ApiContext {

    Activity getActivity();
}
