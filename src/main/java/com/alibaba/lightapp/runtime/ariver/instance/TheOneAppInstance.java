package com.alibaba.lightapp.runtime.ariver.instance;

import com.alibaba.ariver.app.api.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mini app embedded in a host page rather than run in an activity of its own: its app context
 * hands each page it opens to the instance, which keeps them in the order they were opened.
 */
public class TheOneAppInstance {
    private final List<Page> mPages = Collections.synchronizedList(new ArrayList<Page>());

    public void pushPage(Page page) {
        if (page != null) {
            mPages.add(page);
        }
    }
}
