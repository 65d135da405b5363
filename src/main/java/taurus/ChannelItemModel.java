package taurus;

/**
 * One row of the channel list: an OA entry, a business entry or a business section title; the
 * holders read the part that their row type shows and treat a null part as nothing to show.
 */
public class ChannelItemModel {

    /** The OA entry shown by an OA entry row, with the badge text of a business row. */
    public OaEntry oaEntry;

    /** The business entry shown by a business row. */
    public BusinessEntry businessEntry;

    /** The section title shown by a business title row. */
    public BusinessTitle businessTitle;

    /** An OA entry: its name, icon (a URL or media id) and badge hint. */
    public static class OaEntry {
        public String name;
        public String icon;
        public String hintText;
    }

    /** A business entry: its name and icon (a URL or media id). */
    public static class BusinessEntry {
        public String name;
        public String icon;
    }

    /** A section title and the text of its action. */
    public static class BusinessTitle {
        public String title;
        public String actionText;
    }
}
