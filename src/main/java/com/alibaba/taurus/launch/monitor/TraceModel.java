package com.alibaba.taurus.launch.monitor;

/**
 * One launch task as a complete ("X") event of the trace event format, so the saved
 * launch_tracing.json opens in a trace viewer: name, category (the thread that ran the task),
 * phase, start ts, duration dur, process and thread ids. Sorting orders events by start time.
 */
public class TraceModel implements Comparable<TraceModel> {
    public String name;
    public String cat;
    public String ph;
    public long ts;
    public long dur;
    public int pid;
    public long tid;

    public TraceModel() {
    }

    public TraceModel(String name, String cat, String ph, long ts, long dur, int pid, long tid) {
        this.name = name;
        this.cat = cat;
        this.ph = ph;
        this.ts = ts;
        this.dur = dur;
        this.pid = pid;
        this.tid = tid;
    }

    @Override
    public int compareTo(TraceModel other) {
        return Long.compare(ts, other.ts);
    }
}
