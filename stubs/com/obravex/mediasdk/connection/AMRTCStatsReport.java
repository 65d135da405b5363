package com.obravex.mediasdk.connection;

/** Stand-in for one statistics report of the media engine: its type and named values. */
public class AMRTCStatsReport {
    public final String id;
    public final String type;
    public final AMRTCValue[] values;

    public AMRTCStatsReport(String id, String type, AMRTCValue[] values) {
        this.id = id;
        this.type = type;
        this.values = values;
    }

    public static class AMRTCValue {
        public final String name;
        public final String value;

        public AMRTCValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
