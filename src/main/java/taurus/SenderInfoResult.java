package taurus;

import java.util.List;

/**
 * The senders of a combined message box, and whether they were built from exactly the messages
 * now shown (complete) so no further load is needed.
 */
public class SenderInfoResult {
    public List<SenderInfo> senderInfos;
    public boolean complete;
}
