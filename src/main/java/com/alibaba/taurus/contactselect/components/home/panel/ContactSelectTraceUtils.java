/*
 * Static helper for click tracking on the contact-select pages. Callers set the shared static
 * fields startTime, mode and code. mode chooses the page name and the common code key, and in chat
 * mode it renames known SelectUser keys and event names to their SelectChat forms. Every event
 * passes through logEventWithExtras, which merges in the common code parameter before calling
 * TraceFacade.trackClick.
 */
package com.alibaba.taurus.contactselect.components.home.panel;

import android.os.SystemClock;

import java.util.HashMap;

import taurus.TraceFacade;

/**
 * 埋点信息
 */
public class ContactSelectTraceUtils {

    /**
     * Milliseconds from SystemClock.elapsedRealtime. Zero means unset, and then no duration is
     * reported.
     */
    public static long startTime;

    /**
     * Any value other than SELECT_CHAT, including the default 0, is treated as normal user
     * selection.
     */
    public static int mode;

    public static String code;

    public static void logEvent(String event) {
        logEventWithExtras(event, null);
    }

    public static void logSelectResult(boolean isConfirm, int allNumber) {
        HashMap<String, String> extras = new HashMap<>(3);
        extras.put(toChatKey("SelectUser_Allnumber"), String.valueOf(allNumber));
        if (startTime > 0) {
            // Duration is measured from startTime to now. With startTime = 1000 and now = 4500,
            // "3500" is logged.
            extras.put(toChatKey("SelectUser_Alltimel"), String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }

        if (isConfirm) {
            logEventWithExtras("SelectUser_Confirm", extras);
        } else {
            logEventWithExtras("SelectUser_Cancel", extras);
        }
        // Reset after each result, so a later result without a new start time omits the duration.
        startTime = 0;
    }

    public static void logEventWithExtras(String event, HashMap<String, String> extras) {
        event = toChatEventName(event);
        // A non-empty caller map is changed in place. The common code entry overwrites any key of
        // the same name.
        if (extras == null || extras.isEmpty()) {
            extras = buildCommonParams();
        } else {
            extras.putAll(buildCommonParams());
        }
        TraceFacade.trackClick(getPageName(), event, extras);
    }

    private static String getPageName() {
        if (mode == MODE.SELECT_CHAT) {
            return "Page_Contacts_SelectChat";
        } else {
            return "Page_Contacts_SelectUser";
        }
    }

    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> extras = new HashMap<>(1);
        if (mode == MODE.SELECT_CHAT) {
            extras.put("SelectChat_Code", code);
        } else {
            extras.put("SelectUser_Code", code);
        }
        return extras;
    }

    private static String toChatKey(String key) {
        if (mode == MODE.SELECT_CHAT) {
            // Only these two keys are renamed; any other key passes through unchanged.
            switch (key) {
                case "SelectUser_Allnumber":
                    key = "SelectChat_Allnumber";
                    break;
                case "SelectUser_Alltimel":
                    key = "SelectChat_Alltimel";
                    break;
            }
        }
        return key;
    }

    private static String toChatEventName(String event) {
        if (mode == MODE.SELECT_CHAT) {
            // Names missing from this list keep their SelectUser form even in chat mode.
            switch (event) {
                case "SelectUser_MyDept":
                    event = "SelectChat_MyDept";
                    break;
                case "SelectUser_Search":
                    event = "SelectChat_Search";
                    break;
                case "SelectUser_DingFriend":
                    event = "SelectChat_DingFriend";
                    break;
                case "SelectUser_OrgFrame":
                    event = "SelectChat_OrgFrame";
                    break;
                case "SelectUser_MyGroup":
                    event = "SelectChat_MyGroup";
                    break;
                case "SelectUser_Confirm":
                    event = "SelectChat_Confirm";
                    break;
                case "SelectUser_Cancel":
                    event = "SelectChat_Cancel";
                    break;
                case "SelectUser_ChooseGroup":
                    event = "SelectChat_ChooseGroup";
                    break;
            }
        }
        return event;
    }

    /**
     * Annotation type used only as a holder for the int mode constants compared against mode.
     */
    public @interface MODE {
        int SELECT_NORMAL = 1;
        int SELECT_CHAT = 2;
    }
}
