/*
 * Holds a permission reason's title, description and permission name, all set once in the
 * constructor.
 */
package taurus;

public class PermissionReason2 {
    private String title;
    private String description;
    private String permission;

    public PermissionReason2(String title, String description, String permission) {
        this.title = title;
        this.description = description;
        this.permission = permission;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return this.permission;
    }

    /**
     * Equality compares only title and description and ignores the permission. Two reasons with
     * the same texts are therefore equal even when their permissions differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PermissionReason2 that = (PermissionReason2) o;

        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        return description != null ? description.equals(that.description) : that.description == null;
    }

    /**
     * Consistent with equals: combines the title and description hashes as 31*title + description,
     * and a null field counts as 0.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
