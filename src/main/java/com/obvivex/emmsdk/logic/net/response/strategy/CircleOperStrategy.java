package com.obvivex.emmsdk.logic.net.response.strategy;

import com.obvivex.emmsdk.component.net.response.info.CircleOperStraItem;

/**
 * The CircleOpero part of a server reply: the on-net strategy item.
 */
public class CircleOperStrategy {
    public CircleOperStraItem onNetItem;
}
