/*
 * Remote config service contract: its abstract members read config strings and booleans by group,
 * read tenant keys that have no group, register listeners and expose the environment config. The
 * default methods add no logic of their own; each alias forwards straight to one abstract member.
 * Overload arity picks the read: three-argument forms such as getConfig, getValue and getBoolean
 * read a group, while their two-argument forms read a tenant key. getConfig() with no arguments
 * returns the EnvConfig instead. getLogger and initGrayFunc do not go through the implementation;
 * they reach static singletons directly.
 */
package com.alibaba.taurus.config;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import taurus.ConfigMapListener;
import taurus.ConfigValueListener;

/**
 * Remote configuration, read by group ("app_config", "tenant_config", "user_config", ...) and key,
 * plus the environment config and asset helpers. Registered with TaurusSdk.
 */
public interface ConfigService {

    /**
     * Implementations set up their state here; ConfigActivator registers the service but does not
     * call init.
     */
    void init();

    /**
     * ConfigActivator.stop calls this before it unregisters the service.
     */
    void release();

    EnvConfig getEnvConfig();

    boolean getBooleanRes(int resId, boolean defaultValue);

    String readAssetString(Context context, String path);

    JSONObject readAssetJson(Context context, String path);

    /**
     * Every three-argument string alias below forwards here: getConfig, getGroupString,
     * getGroupConfig, getRemoteConfig, getValue and readString.
     */
    String getString(String namespace, String key, String defaultValue);

    boolean getBoolean(String namespace, String key, boolean defaultValue);

    /**
     * No default method forwards to this read, so it is reached only by its own name.
     */
    String getConfigValue(String namespace, String key, String defaultValue);

    /**
     * registerListener, registerConfigListener and addListener forward here; a listener is removed
     * through removeConfigListener, unregisterListener or removeListener with the same namespace.
     */
    void addConfigListener(String namespace, ConfigMapListener listener);

    void removeConfigListener(String namespace, ConfigMapListener listener);

    /**
     * Key listeners are keyed by key alone, with no namespace, and have no aliases.
     */
    void addKeyListener(String key, ConfigValueListener listener);

    void removeKeyListener(String key, ConfigValueListener listener);

    String getTenantString(String key, String defaultValue);

    boolean getTenantBoolean(String key, boolean defaultValue);

    boolean hitSampling(String key, int type);

    // The forms below are the ones callers use for the members above.

    default EnvConfig getNetworkConfig() {
        // This alias and getConfig(), getUrlConfig, getEnvironment, getServerConfig and
        // getUrlProvider all return the same object as getEnvConfig.
        return getEnvConfig();
    }

    /**
     * Unlike the string getConfig overloads below, this no-argument form returns the environment
     * hosts.
     */
    default EnvConfig getConfig() {
        return getEnvConfig();
    }

    /** The log level holder of the config (LoginActivity sets it before a network diagnosis). */
    default ConfigLogger getLogger() {
        // Every service instance returns the same static instance, so a level set through one is
        // seen through all.
        return ConfigLogger.INSTANCE;
    }

    /**
     * Group read; the two-argument getConfig below reads a tenant key instead.
     */
    default String getConfig(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    default String getGroupString(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    default String getGroupConfig(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    default String getRemoteConfig(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    default String getValue(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    /**
     * A key without a group is a tenant key.
     */
    default String getConfig(String key, String defaultValue) {
        return getTenantString(key, defaultValue);
    }

    default String getString(String key, String defaultValue) {
        return getTenantString(key, defaultValue);
    }

    default String getValue(String key, String defaultValue) {
        return getTenantString(key, defaultValue);
    }

    /**
     * The two-argument boolean is a tenant read; the three-argument getBoolean reads a group.
     */
    default boolean getBoolean(String key, boolean defaultValue) {
        return getTenantBoolean(key, defaultValue);
    }

    default void registerListener(String namespace, ConfigMapListener listener) {
        addConfigListener(namespace, listener);
    }

    default void registerConfigListener(String namespace, ConfigMapListener listener) {
        addConfigListener(namespace, listener);
    }

    default void addListener(String namespace, ConfigMapListener listener) {
        addConfigListener(namespace, listener);
    }

    default void unregisterListener(String namespace, ConfigMapListener listener) {
        removeConfigListener(namespace, listener);
    }

    default void removeListener(String namespace, ConfigMapListener listener) {
        removeConfigListener(namespace, listener);
    }

    default EnvConfig getUrlConfig() {
        return getEnvConfig();
    }

    default EnvConfig getEnvironment() {
        return getEnvConfig();
    }

    default EnvConfig getServerConfig() {
        return getEnvConfig();
    }

    default EnvConfig getUrlProvider() {
        return getEnvConfig();
    }

    default String readString(String namespace, String key, String defaultValue) {
        return getString(namespace, key, defaultValue);
    }

    /**
     * Forwards to the abstract three-argument getBoolean, not to the tenant read.
     */
    default boolean readBoolean(String namespace, String key, boolean defaultValue) {
        return getBoolean(namespace, key, defaultValue);
    }

    default String readTenantString(String key, String defaultValue) {
        return getTenantString(key, defaultValue);
    }

    default boolean readTenantBoolean(String key, boolean defaultValue) {
        return getTenantBoolean(key, defaultValue);
    }

    /** Starts the gray-function switches (GrayFuncManager) that the tenant reads fall back on. */
    default void initGrayFunc() {
        // Goes straight to the GrayFuncManager singleton and does not pass through the
        // implementation.
        taurus.GrayFuncManager.getInstance().init();
    }

    /** Registers the gray-function module, which starts its switches as initGrayFunc does. */
    default void registerGrayFuncModule() {
        initGrayFunc();
    }
}
