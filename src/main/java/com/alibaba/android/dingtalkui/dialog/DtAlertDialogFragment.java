/*
 * Builds a plain alert dialog through a CommonDialogBuilder subclass. The message setters fill the
 * shared params' content, and configureBuilder copies the title, the message and the two buttons
 * onto an AlertDialog.Builder. createView supplies no custom view, and getTag returns a fixed
 * name.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import taurus.CommonDialogBuilder;

/**
 * The plain alert dialog of the UI kit (title, message, positive and negative button), shown as a
 * dialog fragment through its Builder.
 */
public final class DtAlertDialogFragment {

    /**
     * Not meant to be instantiated; only Builder is used.
     */
    private DtAlertDialogFragment() {
    }

    public static class Builder extends CommonDialogBuilder<Builder> {

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public Builder setMessage(String message) {
            params.content = message;
            return this;
        }

        /**
         * The string is read from the params' context right away and stored as plain text.
         */
        public Builder setMessage(int resId) {
            return setMessage(params.context.getString(resId));
        }

        @Override
        protected View createView(Context context) {
            return null;
        }

        @Override
        protected void configureBuilder(Context context, AlertDialog.Builder builder) {
            // Each part is set only when its text is non-empty, so a null or empty text leaves
            // that part or button out; for example, with no negative text only the positive button
            // shows.
            if (!TextUtils.isEmpty(getTitle())) {
                builder.setTitle(getTitle());
            }
            if (!TextUtils.isEmpty(getContent())) {
                builder.setMessage(getContent());
            }
            if (!TextUtils.isEmpty(getPositiveText())) {
                builder.setPositiveButton(getPositiveText(), getPositiveListener());
            }
            if (!TextUtils.isEmpty(getNegativeText())) {
                builder.setNegativeButton(getNegativeText(), getNegativeListener());
            }
        }

        @Override
        protected String getTag() {
            return "DtAlertDialogFragment";
        }
    }
}
