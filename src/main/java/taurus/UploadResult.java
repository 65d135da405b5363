/*
 * Holds an upload id, an endpoint, a nullable Integer code and two long time values.
 */
package taurus;

public class UploadResult {

    public String uploadId;

    public String endpoint;

    public Integer code;

    public long timestamp;

    public long expireTime;
}
