package taurus;

/**
 * How a card is drawn inside a chat bubble: the card template, the bubble type and, for interactive
 * cards, the app and widget that render it.
 */
public class BubbleConfig {

    public String templateId;
    public String bubbleType;
    public String appId;
    public String widgetName;
}
