package taurus;

import com.alibaba.wukong.im.Message;

/**
 * The data center's record of one rich-text card: the message it shows, the card data as JSON and
 * whether the card is expanded.
 */
public class RichTextCardData {

    public Message message;
    public String cardDataJson;
    public boolean expanded;
}
