package taurus;

/**
 * Last slot of the icon chain: adds no icon of its own; the chain ends here.
 */
public class TrailingIconBinder extends ConversationIconBinder {
}
