/*
 * Describes one crash pattern through public type, message and stack-frame fields, and tests a
 * thrown error against it. Each non-empty part acts as a filter and every part must pass, while
 * empty parts match anything.
 */
package com.alibaba.taurus.crashbandage;

import android.text.TextUtils;

import java.util.List;

import taurus.StringUtils3;

public class FixException {
    public String type;
    public String message;
    public List<String> stackFrameList;

    /**
     * An entry is invalid only when all three parts are empty; isMatch would accept every crash
     * for such an entry, so callers skip it.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(type) && TextUtils.isEmpty(message) && (stackFrameList == null || stackFrameList.isEmpty());
    }

    public boolean isMatch(String type, String message, List<StackTraceElement> stackTraceElements) {
        if (!TextUtils.isEmpty(this.type)) {
            // When a type pattern is set, an empty actual type never matches it.
            if (TextUtils.isEmpty(type) || !StringUtils3.matches(type, this.type)) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(this.message)) {
            if (TextUtils.isEmpty(message) || !StringUtils3.matches(message, this.message)) {
                return false;
            }
        }
        if (stackFrameList == null || stackFrameList.isEmpty()) {
            return true;
        }
        // Fewer actual frames than patterns is rejected at once; for example, 3 patterns against 2
        // frames fails without any comparison.
        if (stackTraceElements == null || stackTraceElements.size() < stackFrameList.size()) {
            return false;
        }
        // 每个配置的栈帧都必须在异常栈中出现
        for (String stackFrame : stackFrameList) {
            boolean match = false;
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // Each frame is compared in its toString form, such as
                // class.method(File.java:line).
                String stackTraceElementStr = String.valueOf(stackTraceElement);
                if (StringUtils3.matches(stackTraceElementStr, stackFrame)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "FixException{" +
                "type='" + type + '\'' +
                ", message='" + message + '\'' +
                ", stackFrameList=" + stackFrameList +
                '}';
    }
}
