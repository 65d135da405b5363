package com.alibaba.doraemon.impl;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;

/**
 * Gets a new request from a request artifact ("REQUEST", or one registered by a module, such as
 * "ENCRYPT_ARTIFACT").
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    public static Request getRequest(String artifactName) {
        return (Request) Doraemon.getArtifact(artifactName);
    }
}
