// Stand-in for the UC web view SDK's global settings. The stand-in web view is the system one,
// which has none of these settings, so they are accepted and have no effect.
package com.uc.webview.export.extension;

public class UCSettings {

    public static void setGlobalIntValue(String key, int value) {
    }

    public static void setGlobalBoolValue(String key, boolean value) {
    }

    /** Sets a business switch (type and sub type) to a value. */
    public static void updateBussinessInfo(int type, int subType, String key, String value) {
    }
}
