// Stand-in for the OPPO (HeyTap) push SDK's result callback (not served by any registry); code 0
// means done.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);
}
