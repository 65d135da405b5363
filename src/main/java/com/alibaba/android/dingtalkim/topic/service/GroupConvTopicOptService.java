package com.alibaba.android.dingtalkim.topic.service;

import com.laiwang.idl.AppName;

/**
 * The optimized server side of {@link GroupConvTopicService}, used while its gray switch is on.
 */
@AppName("DD")
public interface GroupConvTopicOptService extends GroupConvTopicService {
}
