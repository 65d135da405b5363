package com.alibaba.taurus.network;

/** How a request's parameters are sent: as form fields, as a JSON body, or as a file upload. */
public enum ParamType {
    normal,
    json,
    file
}
