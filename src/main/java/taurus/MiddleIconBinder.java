package taurus;

/**
 * Middle slot of the icon chain: adds no icon of its own and hands the row on.
 */
public class MiddleIconBinder extends ConversationIconBinder {
}
