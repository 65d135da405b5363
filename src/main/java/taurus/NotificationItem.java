/*
 * Base class for one notification: subclasses create and bind its view. This class supplies tag,
 * key and type, which default lazily to the identity hash or the class name, plus sticky, priority
 * and expiry settings. NotificationHost looks up shown views by tag and type and applies
 * getDisplayMode, while equality and hashing rest on class and tag. Builder subclasses create the
 * item up front and set its fields through chained calls.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面上使用的数据基类
 */
public abstract class NotificationItem {

    /**
     * 类别标签.
     */
    protected String type;

    /**
     * 标签
     */
    protected String tag;

    /**
     * 唯一标识.
     */
    protected String key;

    /**
     * 是否常驻
     */
    protected boolean sticky = false;

    /**
     * 优先级
     * -1 无优先级
     */
    protected int priority = -1;

    /**
     * 失效时间.
     */
    protected long expireTime = -1;

    private int cachedHash = -1;


    protected NotificationItem() {

    }

    /**
     * 未设置时使用默认tag
     */
    public final String getTag() {
        // The default is stored on the first call, so later calls return the same string.
        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag();
        }
        return tag;
    }

    /**
     * 未设置时使用默认key
     */
    public final String getKey() {
        if (TextUtils.isEmpty(key)) {
            key = defaultKey();
        }
        return key;
    }

    /**
     * 未设置时使用默认type
     */
    public final String getType() {
        if (TextUtils.isEmpty(type)) {
            type = defaultType();
        }
        return type;
    }

    public final boolean isSticky() {
        return this.sticky;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean hasPriority() {
        return this.priority != -1;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 接口定义
    ///////////////////////////////////////////////////////////////////////////
    public abstract View createView(Context context, ViewGroup container);

    public abstract void bindView(Context context, View view, NotificationHandle handle);

    public void onAttach(NotificationHost host) {

    }

    public int getLayoutType() {
        return 1;
    }

    /**
     * 消息展示模式.
     * 1 顶部排斥模式
     * 2 同类型顶部排斥模式
     * 其他 不做排斥
     */
    public int getDisplayMode() {
        // 3 matches neither mode 1 nor mode 2, so by default a new notification removes nothing.
        return 3;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 模板方法
    ///////////////////////////////////////////////////////////////////////////
    protected String defaultTag() {
        return String.valueOf(System.identityHashCode(this));
    }

    protected String defaultType() {
        return this.getClass().getName();
    }

    protected String defaultKey() {
        return String.valueOf(System.identityHashCode(this));
    }

    /// 关闭时
    public void onDismiss3() {

    }

    public void onShow() {

    }

    @Override
    public final int hashCode() {
        // -1 doubles as the not-yet-computed marker, so a tag whose hash is -1 is simply
        // recomputed on each call. The cache assumes the tag no longer changes after the first
        // getTag.
        if (cachedHash != -1) {
            return cachedHash;
        }

        cachedHash = getTag().hashCode();
        return cachedHash;
    }

    @Override
    public final boolean equals(Object obj) {
        // Items are equal only when they have the same runtime class and tag. For example, two
        // instances of one subclass with tag "a" are equal whatever their key, priority or type.
        return (obj != null && obj.getClass().equals(getClass()) && (((NotificationItem)obj).getTag().equals(getTag())));
    }


    ///////////////////////////////////////////////////////////////////////////
    // builder
    ///////////////////////////////////////////////////////////////////////////
    public abstract static class Builder<B extends Builder<B, N>, N extends NotificationItem> {

        /**
         * The item is created when the builder is, through the subclass's createItem. This happens
         * before the subclass's own fields and constructor body, so createItem must not rely on
         * them.
         */
        protected N item = createItem();

        protected abstract N createItem();

        protected B withSticky(boolean sticky) {
            this.item.sticky = sticky;
            // Unchecked cast to the concrete builder type B, so chained calls keep the subclass's
            // methods.
            return (B)this;
        }

        protected B withPriority(int priority) {
            this.item.priority = priority;
            return (B)this;
        }
    }

}
