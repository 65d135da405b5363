/*
 * Builds the crash log as an XML string. buildLog writes the declaration and a crashlog root, then
 * one child element per value through element. element escapes the text with escape, so a stack
 * trace holding < or & keeps the document well formed.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.content.Context;

/** Writes the crash log as one XML document, each value in its own element. */
public class XmlLogWriter extends CrashLogWriter {

    public XmlLogWriter(Context context) {
        super(context);
    }

    @Override
    public String buildLog(String crashStack, String crashFrom, String saveInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<crashlog>\n");
        element(sb, "time", getTime());
        element(sb, "version", getVersionName());
        element(sb, "device", getDevice());
        element(sb, "os", getOsVersion());
        element(sb, "from", crashFrom);
        element(sb, "saveInfo", saveInfo);
        element(sb, "stack", crashStack);
        sb.append("</crashlog>\n");
        return sb.toString();
    }

    /**
     * Element names come from the literals in buildLog and are written as they are; only the value
     * passes through nonNull and escape.
     */
    private static void element(StringBuilder sb, String name, String value) {
        sb.append("  <").append(name).append('>').append(escape(nonNull(value)))
                .append("</").append(name).append(">\n");
    }

    /**
     * Replaces the four characters that could close a tag or start a reference, e.g. "a<b & c"
     * becomes "a&lt;b &amp; c". Every other character, line breaks included, is copied unchanged.
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
