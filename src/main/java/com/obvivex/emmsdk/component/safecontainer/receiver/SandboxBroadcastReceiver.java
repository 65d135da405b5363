/*
 * Receives the keyword-audit broadcast. An intent whose action matches ACTION_KEYWORDS_AUDIT has
 * its extras stored on the receiver and in a shared static field, then it is passed with its
 * context to uploadKeywordsAudit. Intents with any other action are ignored.
 */
package com.obvivex.emmsdk.component.safecontainer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SandboxBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "SandboxBroadcastReceiver";

    private static final String ACTION_KEYWORDS_AUDIT = "com.nq.emm.action.AUDIT_CONTENT";
    private static final String KEY_PKG = "packageName";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_KEYWORDS = "keywords";
    private static final String KEY_AUDIT_TYPE = "auditType";
    private static final String KEY_TALKER = "talker";
    private static final String KEY_POLICY_ID = "policyId";
    private static final String IS_SEND = "isSend";
    private static final String KEY_ACCOUNT = "account";

    Bundle mbundle = null;
    /**
     * Static, so the most recent audit extras stay reachable after this receiver instance is gone;
     * each matching broadcast replaces them.
     */
    static Bundle lastExtras;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACTION_KEYWORDS_AUDIT.equals(intent.getAction())) {
            mbundle = intent.getExtras();
            lastExtras = mbundle;
            uploadKeywordsAudit(context, intent);
        }
    }

    private void uploadKeywordsAudit(Context context, Intent intent) {
    }
}
