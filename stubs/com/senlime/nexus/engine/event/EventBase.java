// Stand-in for the Nexus VPN engine's event: a named event the engine reports to its callbacks.
package com.senlime.nexus.engine.event;

public class EventBase {
    private final String eventName;

    public EventBase(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
