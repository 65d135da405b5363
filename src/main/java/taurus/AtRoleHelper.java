package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtRoleHelper {
    private static Character separatorChar = Character.valueOf('\u0007');
    private static Character spaceChar = Character.valueOf(' ');
    public static String replaceAtRolesWithText(String str, Map<Long, String> map, List<AtMention> list) {
        if (TextUtils.isEmpty(str) || map == null || map.isEmpty()) {
            return str;
        }
        HashMap hashMap = new HashMap();
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            if (!(entry == null || entry.getValue() == null)) {
                hashMap.put(entry.getValue().trim(), entry.getKey());
            }
        }
        if (hashMap.size() <= 0) {
            return str;
        }
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append("(");
        Iterator iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(Pattern.quote(buildPlainAtTokenWithSuffix((String) ((Map.Entry) iterator.next()).getKey(), spaceChar)));
            stringBuilder.append("|");
        }
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        stringBuilder.append(")");
        Matcher matcher = Pattern.compile(stringBuilder.toString()).matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            if (group == null) {
                continue;
            }
            String substring = (!group.startsWith("@") || !group.endsWith(" ")) ? null : group.substring(1, group.length() - 1);
            if (!TextUtils.isEmpty(substring)) {
                long userId = NumberUtils.toLong((Long) hashMap.get(substring));
                if (userId == 0) {
                } else {
                    try {
                        String buildAtTokenWithSuffix = buildAtTokenWithSuffix(substring, separatorChar);
                        int indexOf = str.indexOf(group, start);
                        str = str.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement(buildAtTokenWithSuffix));
                        if (list != null) {
                            list.add(new AtMention(userId, indexOf, buildAtTokenWithSuffix.length() + indexOf));
                        }
                    } catch (Throwable th) {
                        Logger3.log("role", "getAtRoleDisplayText replaceFirst error:" + th.getMessage());
                    }
                }
            }
        }
        return str;
    }

    public static String replaceAtTokensWithNames(String str, Map<Long, String> map) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildPlainAtToken = buildPlainAtToken(value);
            if (str.contains(buildPlainAtToken)) {
                str = str.replace(buildPlainAtToken, buildAtToken(value));
            }
        }
        return str;
    }

    public static String restoreAtTokens(String str, Map<Long, String> map, Map<Long, String> map2) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildAtTokenWithSuffix = buildAtTokenWithSuffix(value, null);
            if (str.contains(buildAtTokenWithSuffix)) {
                if (map2 != null) {
                    map2.put(key, value);
                }
                str = str.replace(buildAtTokenWithSuffix, buildPlainAtTokenWithSuffix(value, null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return str;
    }

    public static String restoreAtTokensWithIds(String str, Map<Long, String> map, Map<Long, String> map2) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildAtTokenWithSuffix = buildAtTokenWithSuffix(value, null);
            if (str.contains(buildAtTokenWithSuffix)) {
                if (map2 != null) {
                    map2.put(key, value);
                }
                str = str.replace(buildAtTokenWithSuffix, buildAtTokenFromId(NumberUtils.toLong(key), null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return str;
    }

    public static String replaceIdTokensWithNames(String str, Map<Long, String> map) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildAtTokenFromId = buildAtTokenFromId(NumberUtils.toLong(key), null);
            if (str.contains(buildAtTokenFromId)) {
                str = str.replace(buildAtTokenFromId, buildAtTokenWithSuffix(value, null));
            }
        }
        return str;
    }

    public static String replaceNameTokensWithIds(String str, Map<Long, String> map, Map<Long, String> map2) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildPlainAtTokenWithSuffix = buildPlainAtTokenWithSuffix(value, null);
            if (str.contains(buildPlainAtTokenWithSuffix)) {
                if (map2 != null) {
                    map2.put(key, value);
                }
                str = str.replace(buildPlainAtTokenWithSuffix, buildAtTokenFromId(NumberUtils.toLong(key), null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return str;
    }

    public static String replaceIdTokensWithText(String str, Map<Long, String> map) {
        if (TextUtils.isEmpty(str) || map == null || map.entrySet() == null) {
            return str;
        }
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String buildAtTokenFromId = buildAtTokenFromId(NumberUtils.toLong(key), null);
            if (str.contains(buildAtTokenFromId)) {
                str = str.replace(buildAtTokenFromId, buildPlainAtTokenWithSuffix(value, null));
            }
        }
        return str;
    }

    public static String buildAtToken(String str) {
        return buildAtTokenWithSuffix(str, separatorChar);
    }

    public static String buildAtTokenWithSuffix(String str, Character ch) {
        return StringUtils3.concat(new Object[]{"@", formatAtRoleText(str), ch == null ? "" : ch});
    }

    private static String formatAtRoleText(String str) {
        return String.format(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_at_role), str);
    }

    public static String buildPlainAtToken(String str) {
        return buildPlainAtTokenWithSuffix(str, spaceChar);
    }

    public static String buildPlainAtTokenWithSuffix(String str, Character ch) {
        return StringUtils3.concat(new Object[]{"@", str, ch == null ? "" : ch});
    }

    public static String buildAtTokenFromId(long j, Character ch) {
        return StringUtils3.concat(new Object[]{"@", String.valueOf(j), ch == null ? "" : ch});
    }
}
