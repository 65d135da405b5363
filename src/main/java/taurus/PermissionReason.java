/*
 * Holds the title and description texts that explain one permission, together with that
 * permission's name. Equality and hashing use only the title and description, so two permissions
 * that map to the same texts count as one reason. Read and write external storage are one such
 * case in PermissionReasonFactory. PermissionReasonOverlay relies on this in its contains check,
 * so that explanation is shown once.
 */
package taurus;

public class PermissionReason {
    private String title;
    private String description;
    private String permission;

    public PermissionReason(String title, String description, String permission) {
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
        return permission;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PermissionReason that = (PermissionReason) o;
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        return description != null ? description.equals(that.description) : that.description == null;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
