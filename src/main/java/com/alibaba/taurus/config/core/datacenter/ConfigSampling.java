/*
 * Plain data holder for one config's sampling rule, with public fields and no logic.
 */
package com.alibaba.taurus.config.core.datacenter;

import java.util.List;

/**
 * 配置灰度采样：range 为命中桶的起止（含两端），white/black 为自由放行/拦截的用户 id
 */
public class ConfigSampling {
    public List<Integer> range;
    public List<String> white;
    public List<String> black;
}
