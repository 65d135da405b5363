package taurus;

/**
 * Defaults of the wheel picker (com.alibaba.android.dingtalkbase.widgets.views.wheelview).
 */
public final class WheelDefaults {

    /** Item height in pixels until the wheel view sets its own (from its density) on the adapter. */
    public static final int DEFAULT_ITEM_HEIGHT = 120;

    private WheelDefaults() {
    }
}
