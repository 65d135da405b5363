package com.alibaba.taurus.web.core.open.jsapi.media;

/** What a file sent to the printer is: a PDF or an image. */
public enum PrintType {
    PDF,
    IMAGE
}
