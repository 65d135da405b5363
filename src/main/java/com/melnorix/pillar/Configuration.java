/*
 * Holds the settings for a Pillar instance: a host URL, core and maximum thread counts, thread
 * keep-alive time, HTTP timeout and a thread-name prefix. Values come from one of three places:
 * getDefaultConfiguration, the deprecated setters on an existing object, or ConfigurationBuilder.
 * The builder starts from the same defaults, takes chained setters and copies its fields into a
 * new object in build. Every setter in both places ignores a non-positive number or an empty
 * string and keeps the previous value, and the host setters also require UrlValidator to accept
 * the URL.
 */
package com.melnorix.pillar;

import android.text.TextUtils;

import taurus.UrlValidator;

public class Configuration
{
    private String adkcHost = "http://203.0.113.100:1210/";
    private long threadKeepAliveTime = 20L;
    /**
     * Half the processor count, rounded down by the shift, so a single-core device gets 0 here;
     * the two factory paths replace a 0 with 5.
     */
    private int coreThread = Runtime.getRuntime().availableProcessors() >> 1;
    private int maxThread = Runtime.getRuntime().availableProcessors() >> 1;
    private int httpTimeout = 10000;
    private String threadPrefix = "pillar";

    public static Configuration getDefaultConfiguration() {
        Configuration configuration = new Configuration();
        // Same halving as the field initializers: 8 processors give 4 core and 4 max threads,
        // while 1 processor gives 0 and falls back to 5.
        int threadCount = Runtime.getRuntime().availableProcessors() >> 1;
        if (threadCount <= 0) {
            threadCount = 5;
        }
        configuration.coreThread = threadCount;
        configuration.maxThread = threadCount;
        configuration.httpTimeout = 10000;
        configuration.adkcHost = "http://203.0.113.100:1210/";
        // threadPrefix is not assigned here, so it keeps the field initializer's value.
        configuration.threadKeepAliveTime = 20L;
        return configuration;
    }

    public static ConfigurationBuilder newBuilder() {
        return new ConfigurationBuilder();
    }


    public String getAdkcHost()
    {
        return adkcHost;
    }

    public int getCoreThread()
    {
        return coreThread;
    }

    public int getHttpTimeout()
    {
        return httpTimeout;
    }

    public int getMaxThread()
    {
        return maxThread;
    }

    public long getThreadKeepAliveTime()
    {
        return threadKeepAliveTime;
    }

    public String getThreadPrefix()
    {
        return threadPrefix;
    }

    @Deprecated
    public void setAdkcHost(String adkcHost)
    {
        // Both checks must pass; a null, empty or rejected URL leaves the previous host in place
        // and reports nothing.
        if (!TextUtils.isEmpty(adkcHost) && UrlValidator.isValid(adkcHost))
        {
            this.adkcHost = adkcHost;
        }

    }

    @Deprecated
    public void setCoreThread(int coreThread)
    {
        // Zero and negative counts are silently ignored, as in every numeric setter below.
        if (coreThread > 0)
        {
            this.coreThread = coreThread;
        }

    }

    @Deprecated
    public void setHttpTimeout(int httpTimeout)
    {
        if (httpTimeout > 0)
        {
            this.httpTimeout = httpTimeout;
        }

    }

    @Deprecated
    public void setMaxThread(int maxThread)
    {
        if (maxThread > 0)
        {
            this.maxThread = maxThread;
        }

    }

    @Deprecated
    public void setThreadKeepAliveTime(long threadKeepAliveTime)
    {
        if (threadKeepAliveTime > 0L)
        {
            this.threadKeepAliveTime = threadKeepAliveTime;
        }

    }

    @Deprecated
    public void setThreadPrefix(String threadPrefix)
    {
        if (!TextUtils.isEmpty(threadPrefix))
        {
            this.threadPrefix = threadPrefix;
        }

    }

    /**
     * Fluent builder whose setters each return this so calls can be chained; its private
     * constructor is reached only through Configuration.newBuilder.
     */
    public static class ConfigurationBuilder {
        private String adkcHost;
        private long threadKeepAliveTime;
        private int coreThread;
        private int maxThread;
        private int httpTimeout;
        private String threadPrefix;

        /**
         * Uses the same defaults as getDefaultConfiguration, including the fallback to 5 threads
         * when half the processor count is 0, with maxThread starting equal to coreThread.
         */
        private ConfigurationBuilder() {
            coreThread = Runtime.getRuntime().availableProcessors() >> 1;
            if (coreThread <= 0) {
                coreThread = 5;
            }
            maxThread = coreThread;
            threadKeepAliveTime = 20;
            threadPrefix = "pillar";
            adkcHost = "http://203.0.113.100:1210/";
            httpTimeout = 10000;
        }

        public ConfigurationBuilder setAdkcHost2(String adkcHost) {
            if (!TextUtils.isEmpty(adkcHost) && UrlValidator.isValid(adkcHost)) {
                this.adkcHost = adkcHost;
            }
            return this;
        }

        public ConfigurationBuilder setCoreThread2(int coreThread) {
            if (coreThread > 0) {
                this.coreThread = coreThread;
            }
            return this;
        }

        public ConfigurationBuilder setHttpTimeout2(int httpTimeout) {
            if (httpTimeout > 0) {
                this.httpTimeout = httpTimeout;
            }
            return this;
        }

        /**
         * Nothing ties maxThread to coreThread, so the two are set independently and in any order.
         */
        public ConfigurationBuilder setMaxThread2(int maxThread) {
            if (maxThread > 0) {
                this.maxThread = maxThread;
            }
            return this;
        }

        public ConfigurationBuilder setThreadKeepAliveTime2(long threadKeepAliveTime) {
            if (threadKeepAliveTime > 0) {
                this.threadKeepAliveTime = threadKeepAliveTime;
            }
            return this;
        }

        public ConfigurationBuilder setThreadPrefix2(String threadPrefix) {
            if (!TextUtils.isEmpty(threadPrefix)) {
                this.threadPrefix = threadPrefix;
            }

            return this;
        }

        /**
         * Copies each field into a fresh Configuration, so later setter calls on this builder
         * leave an already built Configuration unchanged.
         */
        public Configuration build() {
            Configuration configuration = new Configuration();
            configuration.adkcHost = adkcHost;
            configuration.threadKeepAliveTime = threadKeepAliveTime;
            configuration.coreThread = coreThread;
            configuration.maxThread = maxThread;
            configuration.httpTimeout = httpTimeout;
            configuration.threadPrefix = threadPrefix;
            return configuration;
        }
    }
}
