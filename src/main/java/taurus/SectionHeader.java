package taurus;

/**
 * Header of a section, keyed by its title (the start letter of the section's items).
 */
public class SectionHeader extends IdItem {

    public SectionHeader(String title) {
        super(title);
    }

    public String getTitle() {
        return getId();
    }
}
