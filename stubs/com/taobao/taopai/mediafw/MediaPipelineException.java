// Stand-in for the taopai media SDK's pipeline error (outside codec): the failing node's name and an error code.
package com.taobao.taopai.mediafw;

public class MediaPipelineException extends Exception {
    public String nodeName;
    private final int code;

    public MediaPipelineException(Throwable cause) {
        this(0, cause);
    }

    public MediaPipelineException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
