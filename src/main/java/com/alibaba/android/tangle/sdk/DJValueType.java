package com.alibaba.android.tangle.sdk;

/**
 * Kind of value a TypedValue2 carries: NONE for an unset value, STRING for a plain string value.
 */
public enum DJValueType {
    NONE,
    STRING
}
