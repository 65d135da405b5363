package com.alibaba.dingtalk.dingtalkframework.api.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class (or interface) as a plugin, registered in the plugin registry under {@link #value()}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterPlugin {

    /** The plugin's name in the registry. */
    String value() default "";

    String description() default "";

    PluginCacheType cacheType() default PluginCacheType.NO_CACHE;

    /** Groups the plugin belongs to; a group can be switched on or off as a whole. */
    String[] groups() default {};
}
