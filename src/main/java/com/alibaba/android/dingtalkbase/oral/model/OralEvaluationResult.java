package com.alibaba.android.dingtalkbase.oral.model;

import java.io.Serializable;

/**
 * One result of an oral evaluation, pushed to the listeners and handed to the page as JSON.
 */
public class OralEvaluationResult implements Serializable {
    /** Where the evaluated recording or its report can be fetched. */
    public String url;
}
