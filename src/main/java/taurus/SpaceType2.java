/*
 * Numeric space type codes, with a lookup from type name strings to those codes and predicates for
 * a few of them.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpaceType2 {

    public static final int TYPE_ORG = 1;
    public static final int TYPE_OPERATOR = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_IM = 4;
    public static final int TYPE_CP = 6;
    public static final int TYPE_FAVORITES = 7;
    public static final int TYPE_DING = 9;
    public static final int TYPE_TMP = 10;
    public static final int TYPE_CONTENT = 11;
    public static final int TYPE_CONV_SPACE_HIDDEN = 12;
    public static final int TYPE_CONV_SPACE_NORMAL = 13;
    public static final int TYPE_HOMEWORK = 14;
    public static final int TYPE_CUS_PERSONAL = 15;
    public static final int TYPE_IM_SINGLE = 5;
    public static final int TYPE_CALENDAR = 17;

    /**
     * Both im and imNormalGroup map to 4, and app and orgemp map to 8 and 16, which have no named
     * constant here; lookups are case-sensitive, so Org does not match org.
     */
    public static final Map<String, Integer> typeMap = new HashMap<String, Integer>() {{
        put("org", TYPE_ORG);
        put("operator", TYPE_OPERATOR);
        put("group", TYPE_GROUP);
        put("im", TYPE_IM);
        put("imNormalGroup", TYPE_IM);
        put("imSingle", TYPE_IM_SINGLE);
        put("cp", TYPE_CP);
        put("favorites", TYPE_FAVORITES);
        put("app", 8);
        put("ding", TYPE_DING);
        put("tmp", TYPE_TMP);
        put("content", TYPE_CONTENT);
        put("convSpaceHidden", TYPE_CONV_SPACE_HIDDEN);
        put("convSpaceNormal", TYPE_CONV_SPACE_NORMAL);
        put("homeWork", TYPE_HOMEWORK);
        put("cusPersonl", TYPE_CUS_PERSONAL);
        put("orgemp", 16);
        put("calendar", TYPE_CALENDAR);
    }};

    public static boolean isCp(int spaceType) {
        return SpaceType2.TYPE_CP == spaceType;
    }


    public static boolean isIm(int spaceType) {
        return SpaceType2.TYPE_IM == spaceType;
    }
    /**
     * True for codes 3 and 4 only; 5, the single-chat code, is not included.
     */
    public static boolean isGroupOrIm(int spaceType){
        return isGroup(spaceType) || isIm(spaceType);
    }


    public static boolean isGroup(int spaceType) {
        return SpaceType2.TYPE_GROUP == spaceType;
    }

    public static boolean isOrg(int spaceType) {
        return SpaceType2.TYPE_ORG == spaceType;
    }

    /**
     * An empty name gives -1; otherwise the map result, null for an unknown name, goes to
     * NumberUtils.toIntOrDefault with -1 as the fallback. For example, imSingle gives 5, so isIm
     * on that result is false.
     */
    public static int getSpaceType(String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        Integer spaceType = typeMap.get(type);
        return NumberUtils.toIntOrDefault(spaceType, -1);
    }

}
