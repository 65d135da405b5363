/*
 * Adds a RawConfig slot to IMInterfaceImpl. It holds whatever setRawConfig stores and returns it,
 * and it is null until set.
 */
package com.alibaba.android.dingtalkim.impls;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class IMInterfaceImpl$$Impl extends IMInterfaceImpl
  implements RawConfigHolder
{
  private RawConfig mRawConfig;

  public RawConfig getRawConfig()
  {
    return this.mRawConfig;
  }

  public void setRawConfig(RawConfig rawConfig)
  {
    this.mRawConfig = rawConfig;
  }
}
