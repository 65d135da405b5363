package com.obravex.meeting.api.utils

/**
 * 标记接口：实现它的类在混淆时保留类名与成员（JSON 解析、反射用到）
 */
interface AMSDKProguardKeep
