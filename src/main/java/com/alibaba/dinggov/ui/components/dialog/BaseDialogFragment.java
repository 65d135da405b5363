package com.alibaba.dinggov.ui.components.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment built from one layout: it reads the title and content from the arguments
 * ("title", "content"), inflates getLayoutId(), then lets the subclass find its views, fill them
 * and set its listeners, in that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** What a dialog option does when clicked. */
    public interface OnOptionClickListener {
        void onClick(View view);
    }

    protected String title;
    protected String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            content = args.getString("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        bindData();
        setListeners();
        return view;
    }

    public abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void bindData();

    protected abstract void setListeners();
}
