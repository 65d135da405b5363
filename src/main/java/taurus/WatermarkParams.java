package taurus;

/**
 * What the watermark camera is opened with: the conversation id the watermark is for (the same
 * value that the cid form of openWaterMark takes).
 */
public class WatermarkParams {
    public String cid;

    public WatermarkParams() {
    }

    public WatermarkParams(String cid) {
        this.cid = cid;
    }
}
