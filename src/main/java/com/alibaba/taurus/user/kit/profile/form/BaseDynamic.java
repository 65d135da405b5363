package com.alibaba.taurus.user.kit.profile.form;

import android.content.Intent;
import android.view.View;

import taurus.ActivityHost;
import taurus.BaseItemView;
import taurus.FormItem;
import taurus.ItemHandler;

/**
 * Base for form item widgets. The view holder is created on first need by initView or bindData and
 * reused until onDestroy.
 */
public abstract class BaseDynamic<VH extends BaseItemView> implements IDynamic<FormItem> {

    public ActivityHost iAct;

    protected VH viewHolder;

    protected ItemHandler iDynamicHandler;

    protected FormItem data;

    public ItemClickListener<FormItem> formItemClickListener;


    public BaseDynamic(ActivityHost iAct) {
        this.iAct = iAct;
    }

    @Override
    public View initView(final ItemClickListener<FormItem> clickListener) {

        // the dynamic handler may consume the click before it reaches the listener
        formItemClickListener = new ItemClickListener<FormItem>() {
            @Override
            public void accept(FormItem formItem) {
                if (iDynamicHandler != null) {
                    if (iDynamicHandler.handle(formItem.getItem())) {
                        return;
                    }
                }

                if (clickListener != null) {
                    clickListener.accept(formItem);
                }

            }
        };

        // initView and bindData may arrive in either order, so both create the holder on demand
        // and only one is made.
        if (viewHolder == null) {
            viewHolder = createViewHolder(iAct);
        }
        return viewHolder.getRootView();
    }

    @Override
    public void setDynamicHandler(ItemHandler handler) {
        this.iDynamicHandler = handler;
    }

    @Override
    public ItemClickListener<FormItem> getFormItemClickListener() {
        return formItemClickListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {
        // From here on iAct is null, so showLoading and dismissLoading must not be called after
        // onDestroy.
        iAct = null;
        data = null;
        if (viewHolder != null) {
            viewHolder.clearRoot();
            viewHolder = null;
        }
    }

    /**
     * Final so subclasses customise binding only through bindView. The view argument is not used.
     */
    @Override
    public final void bindData(View view, FormItem data) {
        this.data = data;
        if (viewHolder == null) {
            viewHolder = createViewHolder(iAct);
        }
        bindView(viewHolder, data);
        // Runs after bindView, so it overrides any line visibility the subclass set.
        viewHolder.setLinesVisible(true, false);
    }

    protected abstract VH createViewHolder(ActivityHost iAct);

    protected abstract void bindView(VH vh, FormItem data);

    protected void showLoading() {
        iAct.onStart2();
    }

    protected void dismissLoading() {
        iAct.onStop2();
    }

}
