// Stand-in for the mini-app engine's (Ariver) systrace helper: android.os.Trace sections.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public class RVTraceUtils {
    private static final int MAX_SECTION_NAME = 127;

    public static void traceBeginSection(String name) {
        String section = name == null ? "" : name;
        Trace.beginSection(section.length() > MAX_SECTION_NAME ? section.substring(0, MAX_SECTION_NAME) : section);
    }

    /** Ends the innermost open section (sections nest; the name is for the reader). */
    public static void traceEndSection(String name) {
        Trace.endSection();
    }
}
