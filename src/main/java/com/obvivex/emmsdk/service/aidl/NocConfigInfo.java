package com.obvivex.emmsdk.service.aidl;

/**
 * The NOC configuration that NocManager.getNocInfo hands out. No configuration part is read by
 * any caller, so it carries no fields.
 */
public class NocConfigInfo {
}
