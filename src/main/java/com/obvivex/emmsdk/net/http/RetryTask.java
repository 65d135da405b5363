/*
 * Replays stored failed requests one at a time on the thread that resendRequestFailItems starts,
 * picking the sender from each row's protocol tag. "V1" rows go to AccountProcessor with the
 * command and body; "V2" rows go to HttpRequester.sendFailRequest with the URL and body. A row
 * that succeeds is deleted by its _id, and any other row stays for the next pass.
 */
package com.obvivex.emmsdk.net.http;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.ArrayList;

class RetryTask implements Runnable {

    final FailedRequestStore store;

    RetryTask(FailedRequestStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        ArrayList<FailedRequestStore.FailedRequest> items = FailedRequestStore.getRequestFailItems(store);
        com.obvivex.emmsdk.module.request.AccountProcessor requestTools = new com.obvivex.emmsdk.module.request.AccountProcessor(EmmSdk.appContext);
        boolean isSuccess = false;
        for (FailedRequestStore.FailedRequest fail : items) {
            HttpRequester httpReqester = null;
            NsLog.d(FailedRequestStore.TAG, "send failed request again:" + fail.command + ",content:" + fail.content);
            if (fail.protocolVersion.equals("V1")) {
                NsLog.d(FailedRequestStore.TAG, "first protocal version retry:");
                isSuccess = requestTools.sendRequestFailItem(fail.command, fail.content);
            } else if (fail.protocolVersion.equals("V2")) {
                NsLog.d(FailedRequestStore.TAG, "second protocal version retry:");
                httpReqester = new HttpRequester(EmmSdk.appContext);
                isSuccess = httpReqester.sendFailRequest(fail.url, fail.content);
            }

            // A request that was sent successfully is removed from the store
            if (isSuccess) {
                // The selection "_id=" plus the integer id matches exactly the row just resent.
                EmmSdk.appContext.getContentResolver()
                        .delete(ProviderUris.requestFailUri, "_id=" + fail.id, null);
            }
        }
        // Clearing the flag lets a later resendRequestFailItems call start a new pass.
        FailedRequestStore.resending = false;
    }
}
