/*
 * Describes one toolbar tool: subclasses supply the tags, the icon and the renderer class, while
 * this base class holds the tool's type and optional extra parameters. Identity comes only from
 * the `icon` field's font id, which `equals` and `hashCode` both read.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.model;

import android.text.TextUtils;

import java.util.HashMap;

import taurus.ToolRenderer;

/**
 * 工具栏上工具项的描述
 */
public abstract class AbstractToolDescriptor {
  /**
   * 工具的类型
   */
  public static enum ToolbarType {
    TypeMain,// 主工具栏
    TypePopup,// popup弹窗
    TypeCommand,// 命令类型
    TypeToggleButton,// toggle类型
  }

  /**
   * 标签
   */
  public abstract String[] getTags();

  /**
   * 图标
   */
  public abstract ToolbarIcon getIcon();

  /**
   * 对应的view的类型
   */
  public abstract Class<? extends ToolRenderer> getViewClass();

  /**
   * 图标, 用于 equals 和 hashCode
   */
  protected ToolbarIcon icon;

  /**
   * 附加参数
   */
  protected HashMap<String, Object> params;

  private ToolbarType type;

  public HashMap<String, Object> getParams() {
    return params;
  }

  public void addParams(HashMap<String, Object> ps) {
    // Null or empty maps are ignored, so `params` stays null until the first non-empty merge.
    // Later merges overwrite the values of duplicate keys.
    if (ps == null || ps.size() == 0) {
      return;
    }
    if (params == null) {
      params = new HashMap<String, Object>();
    }
    params.putAll(ps);
  }

  /**
   * Every descriptor reports order 1 unless a subclass overrides this.
   */
  public int getOrder() {
    return 1;
  }

  public boolean isCustom() {
    return false;
  }

  /**
   * @param type ToolbarType 类型
   */
  public void setType(ToolbarType type) {
    this.type = type;
  }

  /**
   * @return ToolbarType 类型
   */
  public ToolbarType getType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (this == o) {
      return true;
    }

    if (!(o instanceof AbstractToolDescriptor)) {
      return false;
    }

    AbstractToolDescriptor other = (AbstractToolDescriptor) o;
    // Two descriptors are equal only when both have an icon with a non-null font id and the string
    // forms of those ids match. A descriptor without an icon or font id equals nothing but itself.
    return this.icon != null && this.icon.getIconFontId() != null
            && other.icon != null && other.icon.getIconFontId() != null && TextUtils.equals(this.icon.getIconFontId().toString(),
            other.icon.getIconFontId().toString());
  }

  @Override
  public int hashCode() {
    // All descriptors lacking an icon or font id share the hash 17.
    if (this.icon == null || this.icon.getIconFontId() == null) {
      return 17;
    }
    return 17 * 31 + icon.getIconFontId().hashCode() + icon.hashCode();
  }
}
