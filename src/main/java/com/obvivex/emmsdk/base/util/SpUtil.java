/*
 * Empty class with no fields or methods.
 */
package com.obvivex.emmsdk.base.util;

public class SpUtil {
}
