// Stand-in for the sandbox engine's log hook (com.nq.sandboxImpl.utils.ILog), which no registry
// serves: the host hands one in and the sandbox stand-in writes its messages through it.
package com.nq.sandboxImpl.utils;

public interface ILog {
    void d(String tag, String msg);
}
