/*
 * Status and optional detail that a verifier passes to onResultExtra; there are no setters, and
 * the no-argument constructor leaves both fields null.
 */
package taurus;

public class VerifyResult {
    private String status;
    private String detail;

    public VerifyResult(String status) {
        this.status = status;
    }

    public VerifyResult(String status,String detail) {
        this.detail = detail;
        this.status = status;
    }

    public VerifyResult() {
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }
}
