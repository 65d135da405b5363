package com.alibaba.lightapp.runtime;

/**
 * The context of a page of the Nuva (web) container; a page of another container has none.
 */
public interface INuvaContext {
}
