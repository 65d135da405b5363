/*
 * Runs one full policy sync. It posts the request built by PolicySync, parses the reply with
 * PolicySync.SyncResponse, and puts every command that passes CommandFilter into the shared
 * CommandCache. An empty reply, a negative result or an empty command list each end the run
 * without touching the cache.
 */
package com.obvivex.emmsdk.core.policy.device;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgec.dgek.CommandFilter;
import com.obvivex.emmsdk.core.command.CommandCache;
import com.obvivex.emmsdk.net.http.HttpRequester;

import java.util.List;

class PolicySyncRunnable implements Runnable {
    final Context context;
    final HttpRequester httpRequester;

    PolicySyncRunnable(Context context, HttpRequester httpRequester) {
        this.context = context;
        this.httpRequester = httpRequester;
    }

    @Override
    public void run() {

        String body = PolicySync.buildRequest(context);
        // The returned string is the reply parsed below. The endpoint comes from a string resource
        // formatted with the stored server URL.
        String url = httpRequester.sendRequest(5001,
                context.getString(R.string.obvivex_rest_api_url_pull_incremental_policy, ServerInfo.getServerUrl()),
                body);

        PolicySync.SyncResponse response = null;
        // The substring test keeps empty or unrelated replies from being parsed at all, so they
        // end as a null response.
        if (!TextUtils.isEmpty(url) && url.contains("result")) {
            response = new PolicySync.SyncResponse(url);
        }

        if (response == null) {
            NsLog.d(PolicySync.logTag, "dtoResponse is null!");
            return;
        }

        // A result of 0 passes this check but then stops at the empty command check, since
        // SyncResponse reads commands only for positive results.
        if (response.getResult() < 0) {
            NsLog.d(PolicySync.logTag, String.format("response result is %d!", response.getResult()));
            return;
        }

        if (response.getCommands().size() == 0) {
            NsLog.d(PolicySync.logTag, "hdrs.size return 0!");
            return;
        }

        List<String> commands = CommandFilter.filterCommands(response.getCommandJsons());

        // The cache is given the application context, so it is not tied to whichever context
        // started the sync.
        CommandCache commandCache = CommandCache.getInstance(context.getApplicationContext());

        for (String command : commands) {
            commandCache.put(command);
        }
    }
}
