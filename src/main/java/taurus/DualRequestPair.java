/*
 * Groups left and right ConfigItem2 values with their FloatKeyframeAnimation2 counterparts; all
 * four final fields are assigned once, the constructor taking both infos first, then both configs.
 */
package taurus;

public class DualRequestPair {
    public final ConfigItem2 leftInfo;
    public final ConfigItem2 rightInfo;
    public final FloatKeyframeAnimation2 leftConfig;
    public final FloatKeyframeAnimation2 rightConfig;

    public DualRequestPair(ConfigItem2 leftInfo, ConfigItem2 rightInfo,
                           FloatKeyframeAnimation2 leftConfig, FloatKeyframeAnimation2 rightConfig) {
        this.leftInfo = leftInfo;
        this.rightInfo = rightInfo;
        this.leftConfig = leftConfig;
        this.rightConfig = rightConfig;
    }
}
