// Stand-in for the mini-app engine's (Ariver) splash view: what an app context shows while its
// app loads.
package com.alibaba.ariver.app.api.ui.loading;

public interface SplashView {
}
