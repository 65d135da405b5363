package com.obvivex.emmsdk.component.knox.service;

public interface IKnoxCreator{

    /***
     * 获取knox请求executor type
     * safe license:1
     * knox license:2
     * knox container:3
     */
    public int getCreatorType();

    /***
     * 获取当前executor正常错误码
     */
    public int getStatus();

}
