package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * A stripe of the session list header, as the sync pushes it (object type 12000, see
 * StripeSyncHandler). Like CommonTaskListModel, it carries no field the app reads yet.
 */
public class CommonStripeModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
