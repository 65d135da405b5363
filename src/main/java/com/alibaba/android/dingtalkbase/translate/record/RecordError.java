package com.alibaba.android.dingtalkbase.translate.record;

/**
 * Why a voice recording failed: the kind of failure (code), the recorder's own error code as text
 * and its message.
 */
public class RecordError {

    /** Kinds of recording failure; code is the number reported to callers. */
    public enum Code {
        NoPermission(1),
        Internal(2);

        public final int code;

        Code(int code) {
            this.code = code;
        }
    }

    public Code code;
    /** The recorder's error code, as text. */
    public String subCode;
    public String message;

    /** Sets the kind of failure. */
    public void setCode(Code code) {
        this.code = code;
    }

    /** Sets the recorder's error code. */
    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    /** Sets the message. */
    public void setMessage(String message) {
        this.message = message;
    }
}
