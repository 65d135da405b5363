package taurus;

import java.util.Map;

/**
 * State shared by the statistics SDK: the config given at init, the server's send settings
 * (RemoteConfigParser fills them) and the clock events are stamped with.
 */
public class StatState {

    /**
     * Set by StatManager.initWithConfig; null before init.
     */
    public static volatile StatConfig config;

    /**
     * Send hosts and the hosts to probe, from the server's config.
     */
    public static volatile SendConfig.RouteConfig dynamicParam;

    /**
     * Gzip and batch thresholds for sending, from the server's config.
     */
    public static volatile SendConfig.EncodeConfig collectConfig;

    public static volatile SendConfig.TransportControl reportConfig;

    /**
     * Per-event send settings by event name, from the server's config.
     */
    public static volatile Map<String, SendConfig.EventConfig> serverConfigs;

    /**
     * Whether HostResolver may send to a resolved address instead of the host name. Off until
     * something turns it on.
     */
    public static volatile boolean enabled;

    /**
     * The wall-clock time in milliseconds that events, pages and sends are stamped with.
     */
    public static long getElapsedTime() {
        return System.currentTimeMillis();
    }
}
