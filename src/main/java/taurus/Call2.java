package taurus;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

/**
 * The raw answer of one network call: status code and its text, the body bytes and the response
 * headers (each name with all its values). NetworkResponse2 reads a ResponseData2 from it, and
 * ResponseAdapter gives a ResponseData2 this form.
 */
public interface Call2 {

    int getStatusCode();

    String getDesc();

    byte[] getBytedata();

    Map<String, List<String>> getConnHeadFields();

    /** Figures of the call, or null when none were collected. */
    StatisticData getStatisticData();
}
