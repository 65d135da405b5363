package com.alibaba.j256.ormlite.android.apptools;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base class for list activities that wish to use ORMLite. This base class calls {@link #releaseHelper} in the
 * {@link #onDestroy} method and then sets the helper to null. This is a variation of {@link OrmLiteBaseActivity} for
 * activity objects that extend ListActivity instead of Activity.
 * 
 * <p>
 * <b> NOTE: </b> If you override the {@link #onDestroy()} method you will need to call through to super.
 * </p>
 * 
 * @param <H>
 *            The SqliteOpenHelper class associated with this Activity.
 */
public abstract class OrmLiteBaseListActivity<H extends OrmLiteSqliteOpenHelper> extends ListActivity {

	private volatile H helper;
	private volatile boolean helperCreated = false;
	private volatile boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Acquire before super.onCreate so list setup triggered there can already query. The null
		// check prevents taking a second reference from the manager.
		if (helper == null) {
			helper = acquireHelper(this);
			helperCreated = true;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Release after super.onDestroy so code run during teardown still has the helper. The
		// field is nulled by releaseHelper.
		super.onDestroy();
		releaseHelper(helper);
		destroyed = true;
	}

	/**
	 * Get a helper for this action.
	 */
	protected H acquireHelper(Context context) {
		// The unchecked cast cannot verify H at runtime, so a mismatch shows up as
		// ClassCastException at the use site.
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
