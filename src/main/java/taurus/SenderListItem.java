package taurus;

/**
 * One sender of a combined message row: the name shown, the avatar's media id, and the page a tap
 * opens.
 */
public class SenderListItem {
    public String name;
    public String avatarMediaId;
    public String url;

    public SenderListItem(String name, String avatarMediaId, String url) {
        this.name = name;
        this.avatarMediaId = avatarMediaId;
        this.url = url;
    }
}
