// Stand-in for the taopai media SDK's tracker (outside codec SDK): receives error reports from media objects.
package com.taobao.taopai.tracking;

public interface Tracker {

    /** Reports that a component of the session starts being used; the id pairs it with its end. */
    long sendUsageStart(String component, String sessionId);

    void sendUsageEnd(String component, String sessionId, long usageId);
}
