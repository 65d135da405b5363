/*
 * Builds string cache keys by appending "#" and four booleans to a prefix. Every public builder
 * funnels into buildKey and only chooses which prefix and which query flags to pass.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class CacheKeyBuilder {
    public static String buildKeyForQuery(SearchQuery query, String prefixKey) {
        return buildKey(prefixKey, query.isWithSubOrg(),query.isWithAdmins(),query.isVisible(),query.isOnlyActive());
    }

    public static String buildStaffKey(DetailQuery query) {
        return buildKey(query.getName(), query.isWithSubOrg(), query.isOnlyActive(), query.isIncludeLeft(), query.isEnabled());
    }

    public static String buildStaffKeyWithSuffix(DetailQuery query, String mSuffix) {
        return buildKey(mSuffix, query.isWithSubOrg(), query.isOnlyActive(), query.isIncludeLeft(), query.isEnabled());
    }

    /**
     * Returns an empty list for null or empty ids. Otherwise it makes one key per id in list
     * order, and duplicate ids give duplicate keys.
     */
    public static List<String> buildStaffKeys(KeywordQuery query) {
        List<String> keys = new ArrayList<>();
        if( CollectionUtils6.isEmpty(query.getIds()) ) {
            return keys;
        }
        for(int i=0;i<query.getIds().size();i++) {
            String key = buildKey(query.getIds().get(i), query.isWithSubOrg(), query.isOnlyActive(), query.isIncludeLeft(),query.isEnabled());
            keys.add(key);
        }
        return keys;
    }

    public static String buildStaffListKeyWithSuffix(KeywordQuery query, String suffix) {
        return buildKey(suffix, query.isWithSubOrg(), query.isOnlyActive(), query.isIncludeLeft( ), query.isEnabled());
    }

    /**
     * The booleans are joined with no separator, so buildKey("u1", true, false, true, false)
     * yields "u1#truefalsetruefalse". A null prefix becomes "null#..." rather than failing.
     */
    public static String buildKey(String prefix,boolean subOrg, boolean admins,boolean visible,boolean activeOnly) {
        return prefix + "#" + subOrg+admins+visible+activeOnly;
    }

}
