package taurus;

/**
 * The result of one liveness detection: the result code (0 when the detection ran through) and
 * the captured face data, encrypted with the app key.
 */
public class DetectResponse {
    public int code;
    public String data;

    public DetectResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
