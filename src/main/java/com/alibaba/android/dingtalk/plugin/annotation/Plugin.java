package com.alibaba.android.dingtalk.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 插件点声明: marks a plugin interface with its plugin type, and optionally the implementation
 * created when no biz plugin is registered for it (Void.class for none).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    String type();

    Class<?> defaultImpl() default Void.class;
}
