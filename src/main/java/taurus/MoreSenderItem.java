package taurus;

/**
 * The last row of a sender list when there are more senders than shown: a text with an arrow, no
 * avatar, opening the full list.
 */
public class MoreSenderItem extends SenderListItem {

    public MoreSenderItem(String name, String url) {
        super(name, null, url);
    }
}
