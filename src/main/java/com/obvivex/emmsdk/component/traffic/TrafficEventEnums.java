package com.obvivex.emmsdk.component.traffic;

/**
 * The events at which a traffic record is stored: device registration, system start-up and
 * shut-down, and the change of day. The code is what the traffic table keeps in its event column.
 */
public enum TrafficEventEnums {

    REGISTER(1),

    STARTUP(2),

    SHUTDOWN(3),

    DAY_CHANGE(4);

    private final int code;

    TrafficEventEnums(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
