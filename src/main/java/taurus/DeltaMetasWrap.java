/*
 * Groups delta records into a pending list and an ack list. Both stay null until assigned, and
 * toString then prints null.
 */
package taurus;

import java.util.ArrayList;

public final class DeltaMetasWrap {
    public ArrayList<DeltaMeta> pendingDeltas;
    public ArrayList<DeltaMeta> ackDeltas;

    @Override
    public String toString() {
        return "DeltaMetasWrap{" +
                "pendingDeltas=" + pendingDeltas +
                ",ackDeltas=" + ackDeltas +
                '}';
    }
}
