/*
 * Event that carries an enable flag, fixed at construction and readable directly; it reports
 * thread mode 2.
 */
package com.alibaba.taurus.avmeeting.impl.receiver;

import taurus.Event2;

public class HeadestMsg  implements Event2 {
    public boolean enable;

    public HeadestMsg(boolean enable) {
        this.enable = enable;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
