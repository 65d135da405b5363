package taurus;

/**
 * What the add-new-contact row of my contacts shows: the number of new contact requests (0 when
 * the server gave none).
 */
public class NewContactResult {
    public long contactId;
}
