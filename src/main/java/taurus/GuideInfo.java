package taurus;

/**
 * What a guide bubble shows: its icon (a drawable id, 0 for none), title, description, subtitle,
 * and the texts of its confirm and cancel buttons; emphasizeConfirm shows the confirm button alone,
 * as the one finishing the guide.
 */
public class GuideInfo {
    public int icon;
    public String title;
    public String description;
    public String subtitle;
    public String confirmText;
    public String cancelText;
    public boolean emphasizeConfirm;
}
