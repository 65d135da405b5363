package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * One dynamic card instance: its id and version, its public data, the data private to the current
 * user and the data kept on this device (JSON text each), and the widget and mini app that render
 * it on each host platform ("WorkSpace", ...).
 */
public class CardInfo {
    public long cardId;
    public long cardVersion;
    public String data;
    public String privateData;
    public String localData;
    public Map<String, String> widgetNames = new HashMap<>();
    public Map<String, String> appIds = new HashMap<>();

    public String getWidgetName(String platform) {
        return widgetNames.get(platform);
    }

    public String getAppId(String platform) {
        return appIds.get(platform);
    }
}
