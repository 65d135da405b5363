package com.alibaba.taurus.todo.kit.bean;

import taurus.ApiError;

/**
 *  错误信息
 */
public class TodoErrorMsg extends ApiError {

    /**
     * Every instance has the same fixed code and message, so this type alone cannot tell failures
     * apart.
     */
    private static final String TODO_ERROR_CODE = "-200";
    private static final String TODO_ERROR_MSG = "TodoErrorMsg";
    public TodoErrorMsg() {
        super(TODO_ERROR_CODE,TODO_ERROR_MSG);
    }


}
