package taurus;

/**
 * What the "new contacts" entry shows: the number that AddNewContactModel's request answers, the
 * count of contact applies not read yet.
 */
public class NewContactResult {
    public long contactId;
}
