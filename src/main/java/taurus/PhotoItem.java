package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;

/**
 * One photo of a PhotoObjectsPage, with the tag its page keeps for it (such as its message).
 */
public class PhotoItem {
    private final PhotoObject photo;
    private final Object tag;

    public PhotoItem(PhotoObject photo, Object tag) {
        this.photo = photo;
        this.tag = tag;
    }

    public PhotoObject getPhoto() {
        return photo;
    }

    public Object getTag() {
        return tag;
    }
}
