/*
 * Form row for picking photos, made of an add button and a FormPhotoGroup grid of thumbnails.
 * findViews binds both from the inflated layout. Callers attach a click listener that starts
 * picking and hand a LoadingStateAdapter to the grid through bindAdapter. Enabled state is applied
 * to the row, the button and the grid together.
 */
package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAddPicButton;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import taurus.LoadingStateAdapter;
import taurus.UiResource;

public class DtPhotoFormView extends AbstractImageFormView {
    private FormAddPicButton addPicButton;
    private FormPhotoGroup photoGroup;

    public DtPhotoFormView(Context context) {
        super(context);
    }

    public DtPhotoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtPhotoFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews() {
        super.findViews();
        addPicButton = (FormAddPicButton) findViewById(UiResource.id.apb_add);
        photoGroup = (FormPhotoGroup) findViewById(UiResource.id.pg_photos);
    }

    @Override
    public int getLayoutId() {
        return UiResource.layout._ui_private_form_image_photo_layout;
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(UiResource.id.label_level1);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(UiResource.id.rav_must_fill);
    }

    public void setAddPicOnClickListener(View.OnClickListener listener) {
        addPicButton.setOnClickListener(listener);
    }

    /**
     * Goes through FormPhotoGroup.bindAdapter, which sets the adapter on the grid that already has
     * its five-column layout manager.
     */
    public void setPhotoAdapter(LoadingStateAdapter adapter) {
        photoGroup.bindAdapter(adapter);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Both children are switched together so neither the add button nor the thumbnail grid
        // stays enabled while the row is off.
        super.setEnabled(enabled);
        addPicButton.setEnabled(enabled);
        photoGroup.setEnabled(enabled);
    }
    
}
