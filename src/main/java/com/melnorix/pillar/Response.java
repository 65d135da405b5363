package com.melnorix.pillar;

/**
 * Result of a Pillar call: a code (0 means success, other codes are described by
 * taurus.ResultCodes), the result bytes and, for cipher calls, the cipher header.
 * The native library builds these through the constructors; KeyManager2 fills in code and result
 * from the key server's answer.
 */
public class Response {
    private int code;
    private byte[] result;
    private byte[] cipherHeader;

    public Response(int code, byte[] result) {
        this.code = code;
        this.result = result;
    }

    public Response(int code, byte[] result, byte[] cipherHeader) {
        this.code = code;
        this.result = result;
        this.cipherHeader = cipherHeader;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public byte[] getCipherHeader() {
        return cipherHeader;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", result=" + (result == null ? 0 : result.length) + " bytes}";
    }
}
