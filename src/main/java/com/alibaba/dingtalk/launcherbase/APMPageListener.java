/*
 * Defines a listener interface with no methods, holding PageStatus, an annotation for parameters
 * that compilation drops.
 */
package com.alibaba.dingtalk.launcherbase;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface APMPageListener {
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface PageStatus {
    }
}
