/*
 * Event that carries whether the screen-share view should be visible, fixed at construction and
 * read through getState; it reports thread mode 2.
 */
package com.alibaba.taurus.avmeeting.impl.message;

import taurus.Event2;

public class ScreenShareStateMessage implements Event2 {

    private boolean shareScreenVisible;

    public boolean getState(){
        return this.shareScreenVisible;
    }

    public ScreenShareStateMessage(boolean shareScreenVisible) {
        this.shareScreenVisible = shareScreenVisible;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
