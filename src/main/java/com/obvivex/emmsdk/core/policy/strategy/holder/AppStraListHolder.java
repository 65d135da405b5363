/*
 * Holds a public, initially empty list of AppStraItem entries that callers fill and read directly.
 */
package com.obvivex.emmsdk.core.policy.strategy.holder;

import com.obvivex.emmsdk.component.net.response.info.AppStraItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用策略列表保存类
 */
public class AppStraListHolder {
    public List<AppStraItem> appStraItems = new ArrayList<AppStraItem>();
}
