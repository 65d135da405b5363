/*
 * Carries the uploaded avatar URL that onAvatarResult reads and applies.
 */
package taurus;

public class AvatarResult {
    public String avatarUrl;
}
