package taurus;

/**
 * What a message processor makes of a message for a list that shows it in one line: its summary
 * text, and whether the sender's name goes before it (a message from someone else in a group).
 */
public class MessageViewModel {
    public CharSequence summary;
    public boolean fromOthersInGroup;
}
