/*
 * Boxed Double constants for ten, minus one and one.
 */
package com.obvivex.emmsdk.consts;

public class NumberConsts {
    public final static Double TEN = 10.0;
    public final static Double MINUS_ONE = -1.0;
    public final static Double ONE = 1.0;
}
