package taurus;

/**
 * The link found in a message's text: the url itself and the link card the message carries for
 * it (null when it carries none).
 */
public class MessageLinkInfo {
    public String url;
    public Object extra;
}
