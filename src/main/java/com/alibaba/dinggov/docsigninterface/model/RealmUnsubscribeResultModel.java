package com.alibaba.dinggov.docsigninterface.model;

/**
 * The answer to an unsubscribe request. Unsubscribing only drops the stored callback, so the
 * answer carries nothing.
 */
public class RealmUnsubscribeResultModel {
}
