/*
 * Stands in for the Taobao page/app monitor (APM) SDK's app event listener: told of the app's
 * state events by their number (1 to the background, 2 to the foreground, 50 still in the
 * background after 10 seconds, as PageStateTracker sends them).
 */
package com.taobao.application.common;

public interface IApmEventListener {

    void a(int event);
}
