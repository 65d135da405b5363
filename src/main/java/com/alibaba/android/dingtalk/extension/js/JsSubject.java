package com.alibaba.android.dingtalk.extension.js;

/**
 * A JS event source that pages subscribe to by its subject id: subscribe keeps the request's
 * response to notify later, release drops it.
 */
public abstract class JsSubject {

    private final String subjectId;

    public JsSubject(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public abstract void subscribe(JsRequest request, JsResponse response);

    public abstract void release(JsRequest request);
}
