/*
 * Form field that pairs an add button with a vertical list of attachments. findViews looks up the
 * button and the RecyclerView in the inflated layout, and each constructor then gives the list a
 * vertical LinearLayoutManager. Callers plug in a click listener that starts adding and an
 * EmptyStateAdapter that supplies the rows. Enabling or disabling the field also switches the add
 * button.
 */
package com.alibaba.android.dingtalkui.form.annex;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkui.form.image.AbstractImageFormView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAddAnnexButton;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import taurus.EmptyStateAdapter;
import taurus.UiResource;

public class DtAnnexFormView extends AbstractImageFormView {

    private RecyclerView annexRecyclerView;
    private FormAddAnnexButton addAnnexButton;

    public DtAnnexFormView(Context context) {
        super(context);
        setupLayoutManager();
    }

    public DtAnnexFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutManager();
    }

    public DtAnnexFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutManager();
    }

    /**
     * Needs annexRecyclerView already assigned by findViews when a constructor reaches this call;
     * the list scrolls vertically and is not reversed.
     */
    private void setupLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false);
        annexRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void findViews() {
        super.findViews();
        addAnnexButton = findViewById(UiResource.id.aab_add);
        annexRecyclerView = findViewById(UiResource.id.rv_annex);
    }

    @Override
    public int getLayoutId() {
        return UiResource.layout._ui_private_form_file_annex_layout;
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return findViewById(UiResource.id.label_level1);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return findViewById(UiResource.id.rav_must_fill);
    }

    public void setAddAnnexOnClickListener(View.OnClickListener listener) {
        addAnnexButton.setOnClickListener(listener);
    }

    public void setAnnexAdapter(EmptyStateAdapter adapter) {
        annexRecyclerView.setAdapter(adapter);
    }
    
    /**
     * The add button is switched as well, so a disabled field stops passing taps on the button to
     * the add listener.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        addAnnexButton.setEnabled(enabled);
    }
}
