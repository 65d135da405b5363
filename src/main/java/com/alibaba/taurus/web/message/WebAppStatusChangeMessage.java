/*
 * Event payload that identifies a web app by id and name. Status names the app's start and close
 * values, and getThreadMode returns the fixed value 1.
 */
package com.alibaba.taurus.web.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebAppStatusChangeMessage implements taurus.Event2 {

    @Override
    public int getThreadMode() {
        return 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        String APP_START = "WebAppStart";
        String APP_CLOSE = "WebAppClose";
    }

    public String appId;
    public String appName;
}
