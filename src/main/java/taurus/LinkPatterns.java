package taurus;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The patterns LinkifyHelper finds links with, and the extra url schemes it treats as links.
 */
public class LinkPatterns {

    public static final Pattern webUrlPattern = Patterns.WEB_URL;

    public static final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    public static final Pattern phonePattern = Patterns.PHONE;

    /** Scheme groups besides http, https and the others LinkifyHelper knows. */
    public static final List<SchemeGroup> specialSchemes = new ArrayList<SchemeGroup>();

    /** A phone match as a dialable number: its digits and plus signs only. */
    public static String buildUrl(Matcher match) {
        return Patterns.digitsAndPlusOnly(match);
    }

    /**
     * Replaces the configured scheme groups with these (the application sets them from its
     * config at startup).
     */
    public static void setPatterns(List<? extends SchemeGroup> patterns) {
        specialSchemes.clear();
        if (patterns != null) {
            specialSchemes.addAll(patterns);
        }
    }

    public static class SchemeGroup {
        public final String[] schemes;

        public SchemeGroup(String[] schemes) {
            this.schemes = schemes;
        }
    }

    /** A scheme group with the pattern that finds its links in text. */
    public static class LinkPattern extends SchemeGroup {
        public final Pattern pattern;

        public LinkPattern(Pattern pattern, String[] schemes) {
            super(schemes);
            this.pattern = pattern;
        }
    }
}
