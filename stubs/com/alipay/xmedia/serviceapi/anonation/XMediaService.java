// Stand-in for the media SDK's (xmedia) service marker (the SDK is not served by a registry).
package com.alipay.xmedia.serviceapi.anonation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class as the implementation of a media service interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMediaService {
}
