// Stand-in for the H5 container's (Nebula) session: the stack of pages of one app.
package com.alipay.mobile.h5container.api;

import java.util.Stack;

public interface H5Session {
    Stack<H5Page> getPages();
}
