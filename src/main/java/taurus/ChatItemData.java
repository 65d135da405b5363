package taurus;

/**
 * One chat entry. Only id can be read back, through Identifiable; the other fields are write-only
 * here.
 */
public class ChatItemData implements Identifiable {

    private String id;
    private String name;
    private String title;
    private long timestamp;

    @Override
    public String getId() {
        return this.id;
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
