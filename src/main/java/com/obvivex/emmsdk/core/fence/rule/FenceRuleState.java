package com.obvivex.emmsdk.core.fence.rule;

/**
 * Whether the fence rules of the last policy are in force; cleared when a new policy with rules
 * arrives, before its rules are stored and evaluated.
 */
public class FenceRuleState {
    public static volatile boolean active;
}
