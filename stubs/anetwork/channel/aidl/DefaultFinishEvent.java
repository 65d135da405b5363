// Stand-in for the network SDK's request-finished event (outside SDK, not served): the final status code and its description.
package anetwork.channel.aidl;

public class DefaultFinishEvent {

    private final int httpCode;
    private final String desc;

    public DefaultFinishEvent(int httpCode, String desc) {
        this.httpCode = httpCode;
        this.desc = desc;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getDesc() {
        return desc;
    }
}
