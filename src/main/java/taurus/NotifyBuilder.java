/*
 * Abstract builder for a popup panel that extends UpSlidePopupWindow. Each setter, covering icon,
 * text, title, button, secondary icon, sub text and footer, returns this without reading its
 * argument, so calls can be chained, for example setTitle(t).setSubText(m).setFooter(f). The clear
 * and attach methods have empty bodies. As shown, this class stores no state, so any effect of
 * these calls comes from what a subclass supplies.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.smartwork.idl.model.NotifyIconModel;
import com.alibaba.android.dingtalk.smartwork.idl.model.NotifyTextModel;

/**
 * 通知面板构建器
 */
public abstract class NotifyBuilder extends UpSlidePopupWindow {

    /**
     * 设置通知类型图标
     */
    public NotifyBuilder setIcon(NotifyIconModel model) {
        return this;
    }

    /**
     * 设置标题部分的Text
     */
    public NotifyBuilder setText(NotifyTextModel model) {
        return this;
    }

    /**
     * 设置标题部分的Text（带Action）
     */
    public NotifyBuilder setTextWithAction(NotifyTextModel model, View.OnClickListener listener) {
        return this;
    }

    /**
     * 设置通知标题
     */
    public NotifyBuilder setTitle(String title) {
        return this;
    }

    /**
     * 设置弹窗底部可点击按钮
     *
     * @param isBold   是否粗体
     */
    public NotifyBuilder setButton(boolean isBold, View.OnClickListener listener) {
        return this;
    }

    /**
     * 清空面板
     */
    public void clear() {

    }

    /**
     * 加载面板并挂载到activity上
     *
     * @param activity 所在activity
     */
    public void attach(Activity activity) {

    }

    /**
     * 设置辅图标
     */
    public NotifyBuilder setSecondaryIcon(NotifyIconModel model) {
        return this;
    }

    /**
     * 设置副文本
     */
    public NotifyBuilder setSubText(NotifyTextModel model) {
        return this;
    }

    /**
     * 设置副文本（带Action）
     */
    public NotifyBuilder setSubTextWithAction(NotifyTextModel model, View.OnClickListener listener) {
        return this;
    }

    /**
     * 设置Footer
     */
    public NotifyBuilder setFooter(NotifyTextModel model) {
        return this;
    }

}
