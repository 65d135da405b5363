package com.alibaba.j256.ormlite.android.apptools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

/**
 * Base class for activities that wish to use ORMLite. This base class acquires a helper in {@link #onCreate}, calls
 * {@link #releaseHelper} in the {@link #onDestroy} method and then sets the helper to null.
 * <p>
 * NOTE: If you override the {@link #onDestroy()} method you have to call through to super.
 * </p>
 *
 * @param <H>
 *            The SqliteOpenHelper class associated with this Activity.
 */
public abstract class OrmLiteBaseActivity<H extends OrmLiteSqliteOpenHelper> extends Activity {

	private volatile H helper;
	private volatile boolean helperCreated = false;
	private volatile boolean destroyed = false;

	private static Logger logger = LoggerFactory.getLogger(OrmLiteBaseActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Acquire the helper before super.onCreate so anything the framework runs from there can
		// already use it. The null check keeps a second onCreate on this instance from taking
		// another reference.
		if (helper == null) {
			helper = acquireHelper(this);
			helperCreated = true;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Release only after super.onDestroy so teardown code still sees the helper. releaseHelper
		// also nulls the field, so a later onCreate acquires a fresh one.
		super.onDestroy();
		releaseHelper(helper);
		destroyed = true;

	}

	/**
	 * Get a helper for this action.
	 */
	protected H acquireHelper(Context context) {
		// The cast is unchecked because of erasure, so a helper of the wrong type fails with
		// ClassCastException where it is used, not here.
		@SuppressWarnings("unchecked")
		H newHelper = (H) OpenHelperManager.getHelper(context);
		logger.trace("{}: got new helper {} from OpenHelperManager", this, newHelper);
		return newHelper;
	}

	/**
	 * Release the helper that was previously returned by a call to {@link #acquireHelper}. If you are managing the
	 * helper instance yourself, then you should override this method to do nothing.
	 */
	protected void releaseHelper(H helper) {
		OpenHelperManager.releaseHelper();
		logger.trace("{}: helper {} was released, set to null", this, helper);
		this.helper = null;
	}

	@Override
	public String toString() {
		// Class name plus identity hash in hex, e.g. "MyActivity@1b2c3d", used as the prefix in
		// trace logs.
		return getClass().getSimpleName() + "@" + Integer.toHexString(super.hashCode());
	}

}
