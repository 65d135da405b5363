// Stand-in for the vivo push SDK's query listener (not served by any registry).
package com.vivo.push.listener;

public interface IPushQueryActionListener {

    void onSuccess(String result);

    void onFail(Integer code);
}
