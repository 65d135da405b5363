/*
 * Enumerates the two client platforms, android and ios, with getValue returning their fixed
 * integers 0 and 1.
 */
package com.mpaas.mriver.resource.plugin.model.pb;

import taurus.ValueEnum;

public enum PlatformTypePB
  implements ValueEnum
{
  android(0),
  ios(1);
  
  private final int value;
  
  private PlatformTypePB(int value)
  {
    this.value = value;
  }
  
  @Override
  public final int getValue()
  {
    return this.value;
  }
}
