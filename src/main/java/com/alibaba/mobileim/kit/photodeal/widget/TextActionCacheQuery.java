package com.alibaba.mobileim.kit.photodeal.widget;

import java.util.List;

/** Gives the texts put on the picture, drawn into it on output. */
public interface TextActionCacheQuery {
    List<TextAction> getTextActions();
}
