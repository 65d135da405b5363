/*
 * Public fields for ids, counts, owner and display text; the numbers start at 0 and the strings
 * null.
 */
package taurus;

/**
 * 空间的详细信息
 */
public class SpaceMeta {
    public long spaceId;
    public int flags;
    public long time;
    public int count;
    public int type;
    public String ownerName;
    public String ownerOpenId;
    public String cover;
    public String name;
    public String description;
}
