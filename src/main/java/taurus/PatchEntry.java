/*
 * Value holder for one patch: a name, start and end numbers, and an optional url and label. Only
 * url can change after construction.
 */
package taurus;

import android.text.TextUtils;

public class PatchEntry {
    private String name = null;
    private long start = 0;
    private long end = 0;
    private String url = null;
    private String label = null;

    public PatchEntry(String name, long start, long end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * True only for a non-empty url.
     */
    public boolean hasUrl() {
        return url != null && !TextUtils.isEmpty(url);
    }
}
