package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Tells which conversations are gathered into one entry of the conversation list for one
 * AggregationType.
 */
public interface AggregationHandler {

    boolean isAggregated(Conversation conversation);
}
