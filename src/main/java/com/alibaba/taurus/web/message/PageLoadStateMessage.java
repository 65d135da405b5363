/*
 * Event payload for a loaded page, carrying its URL, title and id. Status holds the PAGE_LOADED
 * value, and getThreadMode returns the fixed value 1.
 */
package com.alibaba.taurus.web.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageLoadStateMessage implements taurus.Event2 {

    @Override
    public int getThreadMode() {
        return 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        String PAGE_LOADED = "PAGE_LOADED";
    }

    public String pageUrl;
    public String pageTitle;
    public String pageId;
}
