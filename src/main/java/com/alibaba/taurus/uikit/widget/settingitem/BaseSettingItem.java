/*
 * Builds a horizontal row of up to four optional parts (indicate, title, desc, action), each
 * starting as a ViewStub in an inflated base layout. The constructor applies a default style and
 * inflates the layout. It then asks the subclass, through initViewStubParams, which layout each
 * stub uses, reads a type bit mask from XML, and inflates the stubs whose bit is set and that have
 * a layout. Subclass constructors run after this, so they can look up views inside the inflated
 * parts. replaceView later swaps one inflated part for another view at the same child position.
 */
package com.alibaba.taurus.uikit.widget.settingitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.DensityUtil;
import taurus.LoadingResources;

/**
 * 水平方向的设置项，由指示、标题、描述、操作四部分组成
 */
public abstract class BaseSettingItem extends LinearLayout {

    /**
     * Bit mask of the requested parts; it defaults to all four (0x1111) when the XML attribute is
     * absent.
     */
    protected int            type;
    protected ViewStub       mIndicateViewStub;
    protected View           mIndicate;
    protected ViewStub       mTitleViewStub;
    protected View           mTitle;
    protected ViewStub       mDescViewStub;
    protected View           mDesc;
    protected ViewStub       mActionViewStub;
    protected View           mAction;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = { TYPE_INDICATE, TYPE_TITLE, TYPE_DESC, TYPE_ACTION })
    public  @interface Type {
    }

    /**
     * Each flag sits in its own hex digit, so masks combine with OR, for example TYPE_TITLE |
     * TYPE_DESC = 0x110.
     */
    public static final int TYPE_INDICATE     = 1 << 0;
    public static final int TYPE_TITLE        = 1 << 4;
    public static final int TYPE_DESC         = 1 << 8;
    public static final int TYPE_ACTION       = 1 << 12;

    public BaseSettingItem(Context context) {
        this(context, null);
    }

    public BaseSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseSettingItem(Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // A zero defStyleRes falls back to the SettingItem style.
        super(context, attrs, defStyleAttr, defStyleRes != 0 ? defStyleRes : LoadingResources.style.SettingItem);
        initAttributes(context, attrs, defStyleAttr);
        initListeners(context, attrs, defStyleAttr);
    }

    private void initListeners(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {

    }

    private void initAttributes(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setClickable(true);
        setMinimumHeight(DensityUtil.dip2px(context, 56f));
        // attachToRoot is true, so the layout's children become this row's children and the stubs
        // can be found by id straight after.
        LayoutInflater.from(getContext()).inflate(LoadingResources.layout.base_setting_item,this,true);

        mIndicateViewStub = (ViewStub) findViewById(LoadingResources.id.indicate);
        mTitleViewStub = (ViewStub) findViewById(LoadingResources.id.title);
        mDescViewStub = (ViewStub) findViewById(LoadingResources.id.desc);
        mActionViewStub = (ViewStub) findViewById(LoadingResources.id.action);

        // Called from the base constructor, before the subclass's constructor body and field
        // initializers run, so overrides may only use the stub fields set just above.
        initViewStubParams();

        TypedArray a = getContext().obtainStyledAttributes(attrs, LoadingResources.styleable.BaseSettingItem, defStyleAttr, 0);

        type = a.getInt(LoadingResources.styleable.BaseSettingItem_taurus_SettingItem_type,
            TYPE_INDICATE | TYPE_TITLE | TYPE_DESC | TYPE_ACTION);
        setType(type);

        a.recycle();

    }

    protected abstract void initViewStubParams();


    private void setType(@Type int type) {
        this.type = type;

        if ((type & TYPE_INDICATE) != 0) {
            // A stub with layout resource 0 stays uninflated and its part field stays null, even
            // when its bit is set.
            if (mIndicateViewStub != null && mIndicateViewStub.getLayoutResource() != 0) {
                mIndicate = mIndicateViewStub.inflate();
            }
        }
        if ((type & TYPE_TITLE) != 0) {
            if (mTitleViewStub != null && mTitleViewStub.getLayoutResource() != 0) {
                mTitle = mTitleViewStub.inflate();
            }
        }
        if ((type & TYPE_DESC) != 0) {
            if (mDescViewStub != null && mDescViewStub.getLayoutResource() != 0) {
                mDesc = mDescViewStub.inflate();
            }
        }
        if ((type & TYPE_ACTION) != 0) {
            if (mActionViewStub != null && mActionViewStub.getLayoutResource() != 0) {
                mAction = mActionViewStub.inflate();
            }
        }
    }

    /**
     * 用新的view替换mask对应的基本view，位置保持不变
     * @param mask
     * @param view
     */
    public void replaceView(@Type int mask, View view) {
        if ((type | mask) == 0) {
            throw new IllegalArgumentException("the mask type is not set");
        }
        // mask is compared for equality, so a combined mask matches none of the branches and
        // nothing is replaced. The part must also still be a direct child of this row.
        if (mask == TYPE_INDICATE && mIndicate != null && indexOfChild(mIndicate) != -1) {
            int idx = indexOfChild(mIndicate);
            if (idx != -1) {
                removeViewAt(idx);
                // Reinserting at the removed index keeps the order of the parts, and updating the
                // field lets later calls replace the new view.
                addView(view, idx);
                mIndicate = view;
            }
        }

        if (mask == TYPE_TITLE && mTitle != null && indexOfChild(mTitle) != -1) {
            int idx = indexOfChild(mTitle);
            if (idx != -1) {
                removeViewAt(idx);
                addView(view, idx);
                mTitle = view;
            }
        }

        if (mask == TYPE_DESC && mDesc != null && indexOfChild(mDesc) != -1) {
            int idx = indexOfChild(mDesc);
            if (idx != -1) {
                removeViewAt(idx);
                addView(view, idx);
                mDesc = view;
            }
        }

        if (mask == TYPE_ACTION && mAction != null && indexOfChild(mAction) != -1) {
            int idx = indexOfChild(mAction);
            if (idx != -1) {
                removeViewAt(idx);
                addView(view, idx);
                mAction = view;
            }
        }

    }

}
