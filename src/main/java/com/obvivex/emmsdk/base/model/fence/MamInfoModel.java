package com.obvivex.emmsdk.base.model.fence;

import com.obvivex.emmsdk.component.safecontainer.model.WrappConfig;

/**
 * The app-management (MAM) part of a fence policy, parsed from its JSON with Gson.
 * allowSafeContainer is the policy's text ("1" allow, "0" forbid); wrappingConfig is the safe
 * container's wrapping settings.
 */
public class MamInfoModel {
    public String allowSafeContainer;
    public WrappConfig wrappingConfig;
}
