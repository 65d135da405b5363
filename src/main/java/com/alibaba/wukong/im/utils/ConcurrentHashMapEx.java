package com.alibaba.wukong.im.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM engine's concurrent map: a ConcurrentHashMap (null keys and values are refused) that
 * callers can tell apart from other maps, so one already made is handed on as it is.
 */
public class ConcurrentHashMapEx<K, V> extends ConcurrentHashMap<K, V> {

    public ConcurrentHashMapEx() {
        super();
    }

    public ConcurrentHashMapEx(Map<? extends K, ? extends V> map) {
        super(map);
    }
}
