package com.alibaba.j256.ormlite.android.apptools;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;

/**
 * Base activity group class which makes it a bit easier to use OrmLite.
 * 
 * <p>
 * <b> NOTE: </b> If you override the {@link #onDestroy()} method you will need to call through to super.
 * </p>
 * 
 * @param <H>
 *            The SqliteOpenHelper class associated with this Activity.
 */
public abstract class OrmLiteBaseActivityGroup<H extends OrmLiteSqliteOpenHelper> extends ActivityGroup {

	private volatile H helper;
	private volatile boolean helperCreated = false;
	private volatile boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Acquired before super.onCreate so the helper is ready for anything it triggers. The null
		// check avoids taking a second reference on this instance.
		if (helper == null) {
			helper = acquireHelper(this);
			helperCreated = true;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Released after super.onDestroy so teardown can still use the helper. releaseHelper
		// clears the field afterwards.
		super.onDestroy();
		releaseHelper(helper);
		destroyed = true;
	}

	/**
	 * Get a helper for this action.
	 */
	protected H acquireHelper(Context context) {
		// Unchecked cast: a helper that is not an H fails only when the caller uses it.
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
