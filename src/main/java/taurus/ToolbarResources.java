/*
 * Names the icon-font strings the document toolbar draws as glyphs, each copied from R.string when
 * its holder class loads. Code refers to these fields instead of R, so a renamed string resource
 * has to be renamed here too.
 */
package taurus;

/**
 * Resource ids of the document toolbar under this holder's names: each field is the id that R gives
 * the icon font string.
 */
public final class ToolbarResources {

    /**
     * A holder only, never instantiated; IconResources is the same.
     */
    private ToolbarResources() {
    }

    /**
     * All entries are string ids, not drawables; the glyph is the string's text drawn in the icon
     * font.
     */
    public static final class IconResources {

        private IconResources() {
        }

        /**
         * Field names match the string resource names exactly, cut-short ones included.
         */
        public static final int icon_calendar = R.string.icon_calendar;
        public static final int icon_doc_font = R.string.icon_doc_font;
        public static final int icon_doc_image = R.string.icon_doc_image;
        public static final int icon_doc_redo = R.string.icon_doc_redo;
        public static final int icon_doc_to_do_list = R.string.icon_doc_to_do_list;
        public static final int icon_im_face = R.string.icon_im_face;
        public static final int icon_wd_add = R.string.icon_wd_add;
        public static final int icon_wd_addfollowing = R.string.icon_wd_addfollowing;
        public static final int icon_wd_bold = R.string.icon_wd_bold;
        public static final int icon_wd_cellsetting = R.string.icon_wd_cellsetting;
        public static final int icon_wd_clearformat = R.string.icon_wd_clearformat;
        public static final int icon_wd_decreaseinde = R.string.icon_wd_decreaseinde;
        public static final int icon_wd_increaseinde = R.string.icon_wd_increaseinde;
        public static final int icon_wd_insertcell = R.string.icon_wd_insertcell;
        public static final int icon_wd_inserthorizo = R.string.icon_wd_inserthorizo;
        public static final int icon_wd_insertlink = R.string.icon_wd_insertlink;
        public static final int icon_wd_insertsheet = R.string.icon_wd_insertsheet;
        public static final int icon_wd_italic = R.string.icon_wd_italic;
        public static final int icon_wd_orderedlist = R.string.icon_wd_orderedlist;
        public static final int icon_wd_strikethroug = R.string.icon_wd_strikethroug;
        public static final int icon_wd_undo = R.string.icon_wd_undo;
    }
}
