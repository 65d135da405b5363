package com.alibaba.dingtalk.holmesinterface

/**
 * Realtime subscriptions keep records in memory and submit JSON often; recorded ones keep them
 * in a file.
 */
enum class HolmesSubscriptionType {
    SubscriptionTypeRealtime,
    SubscriptionTypeRecorded
}
