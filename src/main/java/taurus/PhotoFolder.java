package taurus;

/**
 * One folder of the photo picker: its name, the url of its cover thumbnail, how many items it
 * holds (-1 when not counted) and its type (1 for a video folder).
 */
public class PhotoFolder {

    private final String name;
    private final String thumbnailUrl;
    private final int count;
    private final int type;

    public PhotoFolder(String name, String thumbnailUrl, int count, int type) {
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.count = count;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
