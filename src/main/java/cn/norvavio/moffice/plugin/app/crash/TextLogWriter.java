/*
 * Formats one crash as labelled lines in a fixed order. The app and device values come from the
 * inherited getters, and the three arguments go through nonNull before being appended.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.content.Context;

/** Writes the crash log as plain "name: value" lines, the stack trace last. */
public class TextLogWriter extends CrashLogWriter {

    public TextLogWriter(Context context) {
        super(context);
    }

    /**
     * The stack goes on the lines after "stack:", so a multi-line trace keeps its own line breaks
     * and no other label follows it.
     */
    @Override
    public String buildLog(String crashStack, String crashFrom, String saveInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(getTime()).append('\n');
        sb.append("version: ").append(getVersionName()).append('\n');
        sb.append("device: ").append(getDevice()).append('\n');
        sb.append("os: ").append(getOsVersion()).append('\n');
        sb.append("from: ").append(nonNull(crashFrom)).append('\n');
        sb.append("saveInfo: ").append(nonNull(saveInfo)).append('\n');
        sb.append("stack:\n").append(nonNull(crashStack)).append('\n');
        return sb.toString();
    }
}
