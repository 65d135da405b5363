/*
 * Supplies the number of parallel conversation parsers, read once from a string config value on
 * first request and cached in static fields afterwards.
 */
package com.alibaba.wukong.im;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

import taurus.ChatUtils;

public class ConversationBatchParseConfig {

    private static final int DEFAULT_CONV_PARSER_COUNT = 2;
    private static boolean sInitConfig = false;
    /**
     * Keeps the default of 2 unless the config holds a positive integer.
     */
    private static int sConvParserCount = DEFAULT_CONV_PARSER_COUNT;

    public static int getConvParserCount() {
        // Lazy load: the first call reads config, later calls return the cached count.
        if (!sInitConfig) {
            initConfig();
        }
        return sConvParserCount;
    }

    private static void initConfig() {
        String configValue = GaeaConfigInterface.getInterfaceImpl()
                .getStringValue(GaeaConfigKey.CONV_PARALLEL_PARSER_NUM_CONFIG, "");
        if (!TextUtils.isEmpty(configValue)) {
            // A positive value replaces the default; zero, negatives and the 0 fallback leave it,
            // so "4" gives 4 while "" or "0" gives 2.
            int parserCount = ChatUtils.parseIntOrDefault(configValue, 0);
            if (parserCount > 0) {
                sConvParserCount = parserCount;
            }
        }
        // Set even when the value was rejected, so an invalid config is not read again.
        sInitConfig = true;
    }
}
