package taurus;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Icon-font text ("<fontKey>_<glyph>", see IconFontHelper) that can differ by view state, the
 * way a ColorStateList does for colours. It is read from a selector XML whose items carry
 * android:state_* flags and a taurus_icon_font string, or made from one text for all states.
 */
public class IconFontStateList {

    private static final String ICON_ATTR = "taurus_icon_font";

    private final int[][] stateSpecs;
    private final String[] icons;

    private IconFontStateList(int[][] stateSpecs, String[] icons) {
        this.stateSpecs = stateSpecs;
        this.icons = icons;
    }

    /** One icon for every state; null for empty text. */
    public static IconFontStateList fromString(String iconText) {
        if (iconText == null || iconText.length() == 0) {
            return null;
        }
        return new IconFontStateList(new int[][]{StateSet.WILD_CARD}, new String[]{iconText});
    }

    /**
     * Reads a selector: each item's android:state_* attributes (false ones negated, as in a
     * ColorStateList) and its taurus_icon_font text or string reference. Items without an icon are
     * skipped; a selector without any gives null.
     */
    public static IconFontStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        List<int[]> specs = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                continue;
            }
            String icon = null;
            int[] states = new int[attrs.getAttributeCount()];
            int count = 0;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (ICON_ATTR.equals(attrs.getAttributeName(i))) {
                    int id = attrs.getAttributeResourceValue(i, 0);
                    icon = id != 0 ? resources.getString(id) : attrs.getAttributeValue(i);
                    continue;
                }
                int stateAttr = attrs.getAttributeNameResource(i);
                if (stateAttr != 0) {
                    states[count++] = attrs.getAttributeBooleanValue(i, false) ? stateAttr : -stateAttr;
                }
            }
            if (icon == null || icon.length() == 0) {
                continue;
            }
            int[] spec = new int[count];
            System.arraycopy(states, 0, spec, 0, count);
            specs.add(spec);
            icons.add(icon);
        }
        if (icons.isEmpty()) {
            return null;
        }
        return new IconFontStateList(specs.toArray(new int[0][]), icons.toArray(new String[0]));
    }

    /** The icon of the first item whose states match, else the first item's icon. */
    public String getIconForState(int[] state) {
        for (int i = 0; i < stateSpecs.length; i++) {
            if (StateSet.stateSetMatches(stateSpecs[i], state)) {
                return icons[i];
            }
        }
        return icons[0];
    }

    public String getDefaultIcon() {
        return getIconForState(StateSet.WILD_CARD);
    }
}
