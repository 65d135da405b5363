// Stand-in for the H5 container's (Nebula) service: the open sessions and the top page.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

public interface H5Service {
    H5Page getTopH5Page();

    Stack<H5Session> getSessions();
}
