/*
 * Holds one public CircleOperStraItem, which is null until a caller assigns it.
 */
package com.obvivex.emmsdk.core.policy.strategy.holder;

import com.obvivex.emmsdk.component.net.response.info.CircleOperStraItem;

public class CircleOperStraHolder {
    public CircleOperStraItem circleOperStraItem= null;
}
