// Stand-in for the mini-app engine's (Ariver) running mini app.
package com.alibaba.ariver.app.api;

public interface App {

    String getAppId();
}
