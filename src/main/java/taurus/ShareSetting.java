/*
 * Mutable holder of an enabled flag with a title and url.
 */
package taurus;

public class ShareSetting {
    public boolean enabled;
    public String title;
    public String url;
}
