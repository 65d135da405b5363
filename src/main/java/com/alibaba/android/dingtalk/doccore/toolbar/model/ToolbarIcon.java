/*
 * Holds a tool's icon-font string resource id and a changeable red-dot flag; two icons are equal
 * when their font ids match, so the red dot plays no part in equals or hashCode, and switching it
 * leaves an icon's place in a hash set or map unchanged.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.model;

/**
 * 工具栏图标: the icon font string resource a tool shows.
 */
public class ToolbarIcon {

  private final Integer iconFontId;

  private boolean showRedDot;

  public ToolbarIcon(int iconFontId) {
    this.iconFontId = Integer.valueOf(iconFontId);
  }

  /**
   * @return 图标字体的字符串资源 id
   */
  public Integer getIconFontId() {
    return iconFontId;
  }

  /**
   * @return 是否显示红点
   */
  public boolean isShowRedDot() {
    return showRedDot;
  }

  public void setShowRedDot(boolean showRedDot) {
    this.showRedDot = showRedDot;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ToolbarIcon)) {
      return false;
    }
    ToolbarIcon other = (ToolbarIcon) o;
    return iconFontId == null ? other.iconFontId == null : iconFontId.equals(other.iconFontId);
  }

  @Override
  public int hashCode() {
    return iconFontId == null ? 0 : iconFontId.hashCode();
  }
}
