/*
 * Contract for a form item renderer: initView builds the view and wires the click listener,
 * bindData fills it with an item, and onActivityResult and onDestroy pass on host lifecycle
 * events.
 */
package com.alibaba.taurus.user.kit.profile.form;

import android.content.Intent;
import android.view.View;

import taurus.ItemHandler;

public interface IDynamic<T> {

    View initView(ItemClickListener<T> clickListener);

    void setDynamicHandler(ItemHandler iDynamicHandler);

    ItemClickListener<T> getFormItemClickListener();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    interface ItemClickListener<T> {
        void accept(T formItem);
    }

    void bindData(View view, T data);

}
