package com.alibaba.taurus.modular.config.model;

/**
 * The "tab" section of the app modular config. No code reads an entry of it yet, so it holds none.
 */
public class AppTabPluginConfig {
}
