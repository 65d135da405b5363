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
    public static String replaceAtRolesWithText(String text, Map<Long, String> roleNames, List<AtMention> mentions) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.isEmpty()) {
            return text;
        }
        HashMap roleIdsByName = new HashMap();
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            if (!(entry == null || entry.getValue() == null)) {
                roleIdsByName.put(entry.getValue().trim(), entry.getKey());
            }
        }
        if (roleIdsByName.size() <= 0) {
            return text;
        }
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append("(");
        Iterator iterator = roleIdsByName.entrySet().iterator();
        while (iterator.hasNext()) {
            stringBuilder.append(Pattern.quote(buildPlainAtTokenWithSuffix((String) ((Map.Entry) iterator.next()).getKey(), spaceChar)));
            stringBuilder.append("|");
        }
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        stringBuilder.append(")");
        Matcher matcher = Pattern.compile(stringBuilder.toString()).matcher(text);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            if (group == null) {
                continue;
            }
            String roleName = (!group.startsWith("@") || !group.endsWith(" ")) ? null : group.substring(1, group.length() - 1);
            if (!TextUtils.isEmpty(roleName)) {
                long userId = NumberUtils.toLong((Long) roleIdsByName.get(roleName));
                if (userId == 0) {
                } else {
                    try {
                        String atToken = buildAtTokenWithSuffix(roleName, separatorChar);
                        int tokenStart = text.indexOf(group, start);
                        text = text.replaceFirst(Pattern.quote(group), Matcher.quoteReplacement(atToken));
                        if (mentions != null) {
                            mentions.add(new AtMention(userId, tokenStart, atToken.length() + tokenStart));
                        }
                    } catch (Throwable th) {
                        Logger3.log("role", "getAtRoleDisplayText replaceFirst error:" + th.getMessage());
                    }
                }
            }
        }
        return text;
    }

    public static String replaceAtTokensWithNames(String text, Map<Long, String> roleNames) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String plainToken = buildPlainAtToken(value);
            if (text.contains(plainToken)) {
                text = text.replace(plainToken, buildAtToken(value));
            }
        }
        return text;
    }

    public static String restoreAtTokens(String text, Map<Long, String> roleNames, Map<Long, String> foundRoles) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String atToken = buildAtTokenWithSuffix(value, null);
            if (text.contains(atToken)) {
                if (foundRoles != null) {
                    foundRoles.put(key, value);
                }
                text = text.replace(atToken, buildPlainAtTokenWithSuffix(value, null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return text;
    }

    public static String restoreAtTokensWithIds(String text, Map<Long, String> roleNames, Map<Long, String> foundRoles) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String atToken = buildAtTokenWithSuffix(value, null);
            if (text.contains(atToken)) {
                if (foundRoles != null) {
                    foundRoles.put(key, value);
                }
                text = text.replace(atToken, buildAtTokenFromId(NumberUtils.toLong(key), null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return text;
    }

    public static String replaceIdTokensWithNames(String text, Map<Long, String> roleNames) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String idToken = buildAtTokenFromId(NumberUtils.toLong(key), null);
            if (text.contains(idToken)) {
                text = text.replace(idToken, buildAtTokenWithSuffix(value, null));
            }
        }
        return text;
    }

    public static String replaceNameTokensWithIds(String text, Map<Long, String> roleNames, Map<Long, String> foundRoles) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String plainToken = buildPlainAtTokenWithSuffix(value, null);
            if (text.contains(plainToken)) {
                if (foundRoles != null) {
                    foundRoles.put(key, value);
                }
                text = text.replace(plainToken, buildAtTokenFromId(NumberUtils.toLong(key), null)).replace(separatorChar.charValue(), spaceChar.charValue());
            }
        }
        return text;
    }

    public static String replaceIdTokensWithText(String text, Map<Long, String> roleNames) {
        if (TextUtils.isEmpty(text) || roleNames == null || roleNames.entrySet() == null) {
            return text;
        }
        for (Map.Entry<Long, String> entry : roleNames.entrySet()) {
            Long key = entry.getKey();
            String value = entry.getValue();
            String idToken = buildAtTokenFromId(NumberUtils.toLong(key), null);
            if (text.contains(idToken)) {
                text = text.replace(idToken, buildPlainAtTokenWithSuffix(value, null));
            }
        }
        return text;
    }

    public static String buildAtToken(String roleName) {
        return buildAtTokenWithSuffix(roleName, separatorChar);
    }

    public static String buildAtTokenWithSuffix(String roleName, Character suffix) {
        return StringUtils3.concat(new Object[]{"@", formatAtRoleText(roleName), suffix == null ? "" : suffix});
    }

    private static String formatAtRoleText(String roleName) {
        return String.format(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_at_role), roleName);
    }

    public static String buildPlainAtToken(String roleName) {
        return buildPlainAtTokenWithSuffix(roleName, spaceChar);
    }

    public static String buildPlainAtTokenWithSuffix(String roleName, Character suffix) {
        return StringUtils3.concat(new Object[]{"@", roleName, suffix == null ? "" : suffix});
    }

    public static String buildAtTokenFromId(long roleId, Character suffix) {
        return StringUtils3.concat(new Object[]{"@", String.valueOf(roleId), suffix == null ? "" : suffix});
    }
}
