package com.alibaba.taurus.web.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebPageStatusChangeMessage implements taurus.Event2 {

    @Override
    public int getThreadMode() {
        return 1;
    }

    /**
     * Source-only marker for page status strings. The constants are inlined into callers, so
     * changing a value needs callers recompiled.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        String PAGE_START = "WebPageStart";
        String PAGE_FINISHED = "WebPageFinished";

        String PAGE_RESUME = "WebPageResume";
        String PAGE_PAUSE = "WebPagePause";
        String PAGE_CLOSE = "WebPageClose";

    }

    public String pageUrl;
    public String pageTitle;
    public String pageId;
    /** The id of the web app the page belongs to. */
    public String appId;
    /** The page's new status, one of {@link Status}. */
    public String status;
}
