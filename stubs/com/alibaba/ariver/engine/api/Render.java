// Stand-in for the mini-app engine's (Ariver) renderer of a page: its app, current address and start parameters.
package com.alibaba.ariver.engine.api;

import android.os.Bundle;

public interface Render {

    String getAppId();

    String getCurrentUri();

    Bundle getStartParams();
}
