package com.alibaba.dingtalk.dingtalkframework.api.condition;

/**
 * Thrown when a condition names a function the container does not have.
 */
public class ConditionFunctionNotFoundException extends Exception {

    public ConditionFunctionNotFoundException() {
        super();
    }
}
