/*
 * Base type for one-box list item holders. Subclasses supply a layout ID, set up their child views
 * in initView, and bind items of type T. inflateView inflates the layout, passes it to initView,
 * and only then fetches the image loader from Doraemon under "IMAGE". Because of that order,
 * imageMagician is still unset inside initView.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.BaseOneBoxAdapter;

public abstract class BaseOneBoxViewHolder<T> {

	protected BaseOneBoxAdapter presenter;
    public final Activity activity;
	public ImageMagician imageMagician;

	public enum ViewHolderType {
		WORK_ITEM,
	    BUSINESS,
	    BUSINESS_SYSTEM,
	    BUSINESS_ADD
	}

	public BaseOneBoxViewHolder(Activity activity) {
		this.activity = activity;
	}
	
    public View inflateView() {
		// Inflated with a null parent, so the view is not attached; the caller adds it to a
		// container.
		View view = activity.getLayoutInflater().inflate(getLayoutId(), null);
		initView(view);
		// Assigned after initView, so only the bind methods can use the image loader.
		imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
		return view;
	}

	public void setPresenter(BaseOneBoxAdapter presenter) {
		this.presenter = presenter;
	}


	public abstract void initView(View view);

	public abstract int getLayoutId();
	
	public abstract void bindItem(T t);

	public abstract void bindItemAt(T t, View parentView, int position);

	public abstract boolean onItemLongClick(T t, View parentView, int position);

}
