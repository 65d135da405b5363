/*
 * Plain holders with public fields for send settings, three of them with a toString that prints
 * their fields; none carries logic.
 */
package taurus;

import java.util.List;
import java.util.Set;

public class SendConfig {
    public static class TransportControl {
        public int timeInterval;
        public int cumulative;

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder(32);

            buffer.append("{");
            buffer.append("timeInterval=").append(timeInterval).append(",");
            buffer.append("cumulative=").append(cumulative);
            buffer.append("}\n");

            return buffer.toString();
        }
    }

    public static class EncodeConfig {
        public int gzip;
        public int split;

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder(32);

            buffer.append("{");
            buffer.append("gzip=").append(gzip).append(",");
            buffer.append("split=").append(split);
            buffer.append("}\n");

            return buffer.toString();
        }
    }

    public static class RouteConfig {
        public String name;
        public List<String> proofHosts;
    }

    /**
     * StatState.serverConfigs maps event names to these, and EventSender sends an event whose
     * config has a non-empty url in a separate batch to that url.
     */
    public static class EventConfig {
        public String name;
        public String url;
        public boolean sendTimely;
        public boolean disable;       //是否禁用
        public Set<String> encrypts;

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder(64);

            buffer.append("{");
            buffer.append("name=").append(name).append(",");
            buffer.append("url=").append(url).append(",");
            buffer.append("send-timely=").append(sendTimely).append(",");
            buffer.append("disable=").append(disable).append(",");
            // A null encrypts set prints as an empty value.
            buffer.append("encrypts=").append(null == encrypts ? "" : encrypts.toString()).append(",");
            buffer.append("}\n");

            return buffer.toString();
        }
    }
}
