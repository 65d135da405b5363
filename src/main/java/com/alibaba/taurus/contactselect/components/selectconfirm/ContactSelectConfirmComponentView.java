/*
 * Wraps a newly created ContactSelectConfirmView as a component view so that
 * ContactSelectConfirmComponent can expose it. bindData and setStartCallback do nothing, so all
 * state reaches the confirm view through the component directly.
 */
package com.alibaba.taurus.contactselect.components.selectconfirm;

import android.content.Context;
import android.view.View;

import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.taurus.contactselect.widget.ContactSelectConfirmView;

import taurus.StartCallback;

public class ContactSelectConfirmComponentView extends BaseComponentView {

    private ContactSelectConfirmView confirmView;

    public ContactSelectConfirmComponentView(Context context) {
        super(context);

        // getContentView returns this one instance each time, and the component casts it back to
        // ContactSelectConfirmView.
        confirmView = new ContactSelectConfirmView(context);
    }

    @Override
    public View getContentView() {
        return confirmView;
    }

    public void setStartCallback(StartCallback callback) {

    }

    @Override
    public void bindData(Object data) {

    }
}
