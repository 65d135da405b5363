/*
 * Describes one statistics event, put together by EventBuilder: its name, type, parameters and
 * whether it goes out at once. The builder filters and gathers values, and build copies the
 * builder's parameter map into the new event, so later builder calls never change an event already
 * built.
 */
package taurus;

import com.kingsoft.support.stat.EventType;

import java.util.HashMap;
import java.util.Map;

/**
 * One event handed to the statistics SDK: its name, type, parameters and whether it is sent
 * at once. Made with {@link #newBuilder()}.
 */
public class StatEvent {

    private final String name;
    private final EventType type;
    private final Map<String, Object> params;
    private final boolean immediate;

    private StatEvent(EventBuilder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.params = new HashMap<String, Object>(builder.params);
        this.immediate = builder.immediate;
    }

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return name;
    }

    /**
     * False for a null or empty name, which the builder allows.
     */
    public boolean hasEventName() {
        return !StatUtils.isEmpty(name);
    }

    public EventType getType() {
        return type;
    }

    /** The event's own copy of its parameters. */
    public Map<String, Object> getParams() {
        // The map itself is returned, so any change a caller makes to it changes this event.
        return params;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public static class EventBuilder {
        private String name;
        /**
         * An event whose type is never set, or is set to null, is a GENERAL event.
         */
        private EventType type = EventType.GENERAL;
        private final Map<String, Object> params = new HashMap<String, Object>();
        private boolean immediate;

        public EventBuilder setEventName(String name) {
            this.name = name;
            return this;
        }

        public EventBuilder setEventType(EventType type) {
            this.type = type == null ? EventType.GENERAL : type;
            return this;
        }

        public EventBuilder put(String key, Object value) {
            // A pair with a null key or a null value is dropped without notice rather than stored.
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public EventBuilder putAll(Map<String, ?> values) {
            if (values != null) {
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    // Each entry goes through put, so the same null filter applies, and a repeated
                    // key keeps the later value.
                    put(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public EventBuilder setImmediate(boolean immediate) {
            this.immediate = immediate;
            return this;
        }

        public StatEvent build() {
            return new StatEvent(this);
        }
    }
}
