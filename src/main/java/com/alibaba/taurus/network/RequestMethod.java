package com.alibaba.taurus.network;

/** The HTTP method of a gateway request. */
public enum RequestMethod {
    Get,
    Post,
    Put,
    Delete
}
