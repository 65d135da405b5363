/*
 * Filter over message types, conversation types and a start and end time, compared by value.
 * equals ignores the order of the type lists but requires equal sizes and equal times. hashCode
 * mixes only the two times and the two list sizes. Criteria that are equal always share these
 * values, so the hash stays consistent with equals.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class MessageFilterCriteria {
    /**
     * These defaults leave both lists empty rather than null when the no-argument constructor is
     * used or null lists are passed.
     */
    public List<String> messageTypes = new ArrayList<>(5);
    public List<String> conversationTypes = new ArrayList<>(3);
    public long startTime;
    public long endTime;

    public MessageFilterCriteria() {
    }

    /**
     * Null lists keep the empty defaults. Non-null lists are copied, so later changes to the
     * caller's lists do not alter this object.
     */
    public MessageFilterCriteria(List<String> msgTypes, long startTime, long endTime, List<String> convTypes) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (msgTypes != null) {
            messageTypes = new ArrayList<>(msgTypes);
        }
        if (convTypes != null) {
            conversationTypes = new ArrayList<>(convTypes);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessageFilterCriteria other = (MessageFilterCriteria) o;

        boolean same = true;

        same = same && containsSameItems(messageTypes, other.messageTypes);
        same = same && (other.startTime == startTime);
        same = same && (other.endTime == endTime);
        same = same && containsSameItems(conversationTypes, other.conversationTypes);
        return same;
    }

    @Override
    public int hashCode() {
        // Uses list sizes rather than contents, so criteria that differ only in list order hash
        // the same, as equals requires.
        int result = Long.hashCode(startTime);
        result = 31 * result + Long.hashCode(endTime);
        result = 31 * result + (messageTypes == null ? -1 : messageTypes.size());
        result = 31 * result + (conversationTypes == null ? -1 : conversationTypes.size());
        return result;
    }

    /**
     * Two null lists are equal, while one null list or a size difference is not. Otherwise every
     * element of second must occur in first, and order is ignored, so [a,b] matches [b,a]. Only
     * size and membership are checked, which means [a,a,b] also matches [a,b,b].
     */
    private boolean containsSameItems(List<String> first, List<String> second) {
        if (second == null && first == null) {
            return true;
        }

        if (second == null || first == null || second.size() != first.size()) {
            return false;
        }

        for (String item : second) {
            if (first.contains(item) == false) {
                return false;
            }
        }

        return true;
    }

}
