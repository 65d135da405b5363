// Stand-in for the mini-app engine's (Ariver) account service, registered with RVProxy by the
// host: whether a user is signed in.
package com.alibaba.ariver.kernel.common.service;

public interface RVAccountService {
    boolean isLogin();
}
