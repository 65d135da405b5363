package com.obvivex.emmsdk.base.model.fence;

/**
 * The dual-app switch part of a fence policy, parsed from its JSON with Gson.
 */
public class TdDual {
}
