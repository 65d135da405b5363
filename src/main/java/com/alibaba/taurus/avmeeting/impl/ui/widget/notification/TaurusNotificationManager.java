/*
 * Holds a list of TextAction notifications, and its private constructor lets instances come only
 * through Builder. Builder creates the manager at construction and keeps the context, a row height
 * and a count limit.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget.notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import taurus.DensityUtil;
import taurus.TextAction;

public class TaurusNotificationManager {

    private List<TextAction> notifications = new ArrayList<>();

    private TaurusNotificationManager() {

    }

    public static class Builder {

        Context context;
        int height;
        /**
         * Integer.MAX_VALUE means no limit on the count.
         */
        int maxCount = Integer.MAX_VALUE;
        private TaurusNotificationManager manager = new TaurusNotificationManager();

        public Builder(Context context) {
            this.context = context;
            // 44 dp converted to pixels for this context's screen density.
            height = DensityUtil.dp2px(this.context, 44.0F);
        }

    }



}
