// Stand-in for the mini-app engine's (Ariver) environment service, registered with RVProxy by the
// host: the application the engine runs in.
package com.alibaba.ariver.kernel.common.service;

import android.content.Context;

public interface RVEnvironmentService {
    Context getApplicationContext();
}
