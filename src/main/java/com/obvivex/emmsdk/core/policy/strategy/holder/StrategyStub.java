/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvivex.emmsdk.core.policy.strategy.holder;

public class StrategyStub {
}
