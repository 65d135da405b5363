/*
 * Backs the jsBridge slot of ExtensionJSBridgeContainer. getPlugins passes the stored RawConfig,
 * the slot name, this container and an empty description to SlotResolver, which yields the
 * JsServicePlugin list. getPlugins reads whatever RawConfig was last set, which is null if
 * setRawConfig was never called.
 */
package com.alibaba.android.dingtalk.extension.slot;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;
import taurus.SlotResolver;

public class ExtensionJSBridgeContainer$$Impl implements ExtensionJSBridgeContainer,RawConfigHolder,EmptyCheckable {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig config) {
    mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return mRawConfig;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  /**
   * The slot annotation uses the same jsBridge key that getPlugins passes to SlotResolver, and it
   * declares SlotDefaultValue.EMPTY as the default.
   */
  @Override
  @Slot(
      value = "jsBridge",
      description = "",
      defaultValue = SlotDefaultValue.EMPTY
  )
  public List<? extends JsServicePlugin> getPlugins() {
    return SlotResolver.resolvePlugins(mRawConfig, "jsBridge", this, "", JsServicePlugin.class);
  }
}
