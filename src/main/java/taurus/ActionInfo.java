/*
 * Mutable public fields for a url, icon url, title and subtitle, unchecked.
 */
package taurus;

public class ActionInfo {
    public String url;
    public String iconUrl;
    public String title;
    public String subtitle;
}
