package taurus;

/**
 * The result of one face verification: how close the live face came to the reference, and the
 * result code (0 when the verification ran through).
 */
public class VerifyResponse {
    public float score;
    public int code;

    public VerifyResponse(float score, int code) {
        this.score = score;
        this.code = code;
    }
}
