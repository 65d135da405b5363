package taurus;

/**
 * One chat entry. Only the dentryId (kept in timestamp, see SpaceFileParser) can be read back,
 * through Identifiable; the other fields are write-only here.
 */
public class ChatItemData implements Identifiable<ChatItemData>, MessageExtraView {

    private String id;
    private String name;
    private String title;
    private long timestamp;

    @Override
    public long getId() {
        return this.timestamp;
    }

    @Override
    public boolean matches(ChatItemData other) {
        return other != null && other.timestamp == this.timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
