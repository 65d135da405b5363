package com.alibaba.dingtalk.dingtalkframework.api.condition;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a container method as a condition function that plugin configs can name in their conditions.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConditionFunction {

    /** The function's name in conditions. */
    String value();
}
