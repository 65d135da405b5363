package com.alibaba.dingtalk.dingtalkframework.api.slot;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a container method as a slot: the registry fills it with the plugins bound to the slot ids
 * in {@link #value()} (the method's name when none is given).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Slot {

    /** The slot ids. */
    String[] value() default {};

    String description() default "";

    SlotDefaultValue defaultValue() default SlotDefaultValue.EMPTY;
}
