package com.alibaba.j256.ormlite.android.apptools;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base class for tab activities that wish to use ORMLite. This base class calls {@link #releaseHelper} in the
 * {@link #onDestroy} method and then sets the helper to null. This is a variation of {@link OrmLiteBaseActivity} for
 * activity objects that extend TabActivity instead of Activity.
 * 
 * <p>
 * <b> NOTE: </b> If you override the {@link #onDestroy()} method you will need to call through to super.
 * </p>
 * 
 * @param <H>
 *            The SqliteOpenHelper class associated with this Activity.
 */
public abstract class OrmLiteBaseTabActivity<H extends OrmLiteSqliteOpenHelper> extends TabActivity {

	private volatile H helper;
	private volatile boolean helperCreated = false;
	private volatile boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Acquire before super.onCreate so tab content created there can use the helper. The null
		// check keeps one reference per instance.
		if (helper == null) {
			helper = acquireHelper(this);
			helperCreated = true;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Release after super.onDestroy so teardown of the tabs still sees the helper.
		// releaseHelper then clears the field.
		super.onDestroy();
		releaseHelper(helper);
		destroyed = true;
	}

	/**
	 * Get a helper for this action.
	 */
	protected H acquireHelper(Context context) {
		// The unchecked cast cannot verify H at runtime, so a wrong helper type surfaces as
		// ClassCastException where it is used.
		@SuppressWarnings("unchecked")
		H newHelper = (H) OpenHelperManager.getHelper(context);
		return newHelper;
	}

	/**
	 * Release the helper that was previously returned by a call to {@link #acquireHelper}. If you are managing the
	 * helper instance yourself, then you should override this method to do nothing.
	 */
	protected void releaseHelper(H helper) {
		OpenHelperManager.releaseHelper();
		this.helper = null;
	}
}
