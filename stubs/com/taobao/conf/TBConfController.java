// Stand-in for the conference media SDK's controller (not served; the media engine is not rebuilt):
// keeps the microphone's mute state that the app sets.
package com.taobao.conf;

public class TBConfController {

    private boolean micMute;

    public void setMicMute(boolean mute) {
        micMute = mute;
    }
}
