package com.obvivex.emmsdk.base.model.fence;

/**
 * The secure-browser part of a fence policy, parsed from its JSON with Gson.
 * allowSecureBrowser is the policy's text ("1" allow, "0" forbid).
 */
public class SecureBrowser {
    public String allowSecureBrowser;
}
