package com.alibaba.taurus.ai.agent.kit.rx;

/**
 * Error of an agent-kit stream that carries the server's (or a local "-1") error code beside its
 * message.
 */
public class BizException extends Exception {

    public final String code;

    public BizException(String code, String message) {
        super(message);
        this.code = code;
    }

    public static BizException create(String code, String message) {
        return new BizException(code, message);
    }
}
