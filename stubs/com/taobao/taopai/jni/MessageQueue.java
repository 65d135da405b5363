// Stand-in for the taopai media SDK's native message queue (outside codec SDK): the stage posts its
// work to it; here it only keeps whether it was released.
package com.taobao.taopai.jni;

public class MessageQueue {

    private boolean released;

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
