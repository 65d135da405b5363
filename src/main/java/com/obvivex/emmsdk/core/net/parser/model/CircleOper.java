package com.obvivex.emmsdk.core.net.parser.model;

import com.obvivex.emmsdk.component.net.response.info.CircleOperStraItem;

/**
 * A parsed CircleOpero reply: its OnNetStraCircle item.
 */
public class CircleOper {
    public CircleOperStraItem straItem;
}
