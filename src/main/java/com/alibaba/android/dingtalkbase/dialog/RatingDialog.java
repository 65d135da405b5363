/*
 * Shows a full-screen rating dialog with a star bar, a comment field and an anonymous checkbox,
 * and hands the entered values to a RatingSubmitListener. onCreate inflates the layout, binds the
 * views and routes their clicks to onClick. onClick dismisses on the backdrop or the close button
 * and calls submit on the submit button. submit passes the values along with a Callback, and the
 * dialog closes only on success; a failure shows the reason as a toast and leaves the dialog open.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.wukong.Callback;

import taurus.ActivityUtils;
import taurus.AppResources;

public class RatingDialog extends DDDialog implements View.OnClickListener {

    private RatingSubmitListener listener;
    private View rootView;
    private View contentView;
    private ImageView closeButton;
    private TextView submitButton;
    private RatingBar ratingBar;
    private EditText evaluateEdit;
    private CheckBox anonymousCheck;

    private float rating;

    /**
     * Both constructors cast the context to Activity, so it must be an Activity or a
     * ClassCastException is thrown.
     */
    public RatingDialog(Context context) {
        this(context, AppResources.style.SelectDateDialog);
        setOwnerActivity((Activity) context);
    }

    public RatingDialog(Context context, int theme) {
        super(context, theme);
        setOwnerActivity((Activity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.dialog_rating);
        // MATCH_PARENT in both directions lets rootView cover the whole window, so a tap outside
        // the content card lands on rootView and dismisses the dialog.
        if (getWindow() != null) {
            int w = ViewGroup.LayoutParams.MATCH_PARENT;
            int h = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setLayout(w, h);
            getWindow().setWindowAnimations(AppResources.style.SelectDateDialogAnimation);
        }
        setCanceledOnTouchOutside(true);
        bindViews();
        setListeners();
    }

    @Override
    public void onClick(View view) {
        // The content card has its own click listener, so taps inside it are consumed by the empty
        // branch and never reach rootView's dismiss.
        if (view.getId() == AppResources.id.view_root) {
            dismiss();
        } else if (view.getId() == AppResources.id.rl_content) {
            //do nothing
        } else if (view.getId() == AppResources.id.iv_close) {
            dismiss();
        } else if (view.getId() == AppResources.id.tv_submit) {
            submit();
        }
    }

    @Override
    public void show() {
        // super.show() must run first because the first show triggers onCreate, which binds
        // ratingBar. After that, every show resets the bar to the stored rating.
        super.show();
        ratingBar.setRating(rating);
    }

    private void bindViews() {
        rootView = findViewById(AppResources.id.view_root);
        contentView = findViewById(AppResources.id.rl_content);
        closeButton = findViewById(AppResources.id.iv_close);
        submitButton = findViewById(AppResources.id.tv_submit);
        ratingBar = findViewById(AppResources.id.rating_bar);
        evaluateEdit = findViewById(AppResources.id.et_evaluate);
        anonymousCheck = findViewById(AppResources.id.cb_anonymous);
    }

    private void setListeners() {
        rootView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void submit() {
        // Without a listener, submit just closes the dialog.
        if(listener == null) {
            dismiss();
            return;
        }
        // A null Editable becomes a null comment rather than an empty string.
        String evaluate = evaluateEdit.getText()==null?null:evaluateEdit.getText().toString();
        listener.submit(ratingBar.getRating(), evaluate, anonymousCheck.isChecked(), new Callback<Boolean>() {
            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showToast(reason);
            }

            @Override
            public void onProgress(Boolean aBoolean, int progress) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                dismiss();
            }
        });
    }

    public interface RatingSubmitListener {
        void submit(float rating, String evaluate, boolean isAnonymous, Callback<Boolean> callback);
    }
}
