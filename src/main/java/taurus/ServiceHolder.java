/*
 * Keeps one shared stub of each kind in public static fields, which any code may replace.
 */
package taurus;

/**
 * 提供stub实现的入口
 */
public class ServiceHolder {

    /**
     * 业务stub
     */
    public static TabPageProvider serviceStub = new TabPageProvider();

    public static FragmentStub fragmentStub = new FragmentStub();

    public static FeatureStub featureStub = new FeatureStub();
}
