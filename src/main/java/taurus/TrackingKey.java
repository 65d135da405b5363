/*
 * Identifies one tracked event by category, id, tags and creation time, and builds a string key
 * from them.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackingKey {

    public String category;
    public String id;
    public String label;
    public HashMap<String, Object> extras = new HashMap<String, Object>();
    public List<String> tags = new ArrayList<String>();

    public boolean finished = false;

    long createdTime = System.currentTimeMillis();

    private String customKey;

    public TrackingKey(String category, String id, List<String> tags) {
        this.category = category;
        this.id = id;
        // Tags are copied into this object's own list; null leaves it empty.
        if (tags != null) {
            this.tags.addAll(tags);
        }

    }

    /**
     * Category a, id b, created at 1000 ms gives a_b_1000; a non-empty customKey replaces the
     * category and id part.
     */
    public String buildKey() {
        String key;
        if (!TextUtils.isEmpty(customKey)) {
            key = customKey + "_" + createdTime;
        } else {
            key = category + "_" + id + "_" + createdTime;
        }

        return key;
    }
}
