// Stand-in for the mini-app engine's (Ariver) running mini app.
package com.alibaba.ariver.app.api;

public interface App {

    String getAppId();

    /** The page on top of the app's page stack; null before the first page opens. */
    Page getActivePage();
}
