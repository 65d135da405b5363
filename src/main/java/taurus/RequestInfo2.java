/*
 * Holds six public String identifier fields and has no behavior.
 */
package taurus;

public class RequestInfo2 {

    public String appKey;

    public String appId;

    public String deviceId;

    public String sessionId;

    public String requestId;

    public String opCode;
}
