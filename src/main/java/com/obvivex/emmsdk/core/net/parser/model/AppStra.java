package com.obvivex.emmsdk.core.net.parser.model;

import com.obvivex.emmsdk.component.net.response.info.AppStraItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed AppliStra reply: its strategy items in reply order.
 */
public class AppStra {
    public List<AppStraItem> items = new ArrayList<AppStraItem>();
}
