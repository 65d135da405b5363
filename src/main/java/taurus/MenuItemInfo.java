package taurus;

import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalk.extension.action.Iconfont;

/**
 * Plain holder of public menu item display fields; visibility starts at 1 and the rest at Java
 * defaults.
 */
public class MenuItemInfo {
    public String title;
    public CharSequence subtitle;
    public Drawable icon;
    public int visibility;
    public int sortIndex;
    public Iconfont iconfont;
    
    public MenuItemInfo()
    {
        this.visibility = 1;
    }
}
