/*
 * Keeps one lazily built, shared instance of each of nine DAO classes and hands it out through a
 * static getter. Each getter pairs a static field with its own lock object and uses double-checked
 * locking. It checks for null without the lock, then checks again inside synchronized before
 * constructing, so concurrent first callers end up with a single instance. Because every DAO has a
 * separate lock, building one never waits on another. The Context is used only by the call that
 * constructs the instance; later calls ignore their argument and get the cached object.
 */
package com.obvivex.emmsdk.base.db.dao;

import android.content.Context;

public class DaoFactory {
	/**
	 * Each lock object guards only the construction of the instance field declared right after it.
	 */
	private static Object mPushAppliInfoLock = new Object();
	private static PushAppInfoDAOImpl mPushAppliInfoDAOImpl;

	private static Object mPushAppliInfoTipLock = new Object();
	private static PushAppliInfoTipDAOImpl mPushAppliInfoTipDAOImpl;

	private static Object mAppStraDAOImplLock = new Object();
	private static AppStraDAOImpl mAppStraDAOImpl;

	private static Object mAppStraInfoDAOImplLock = new Object();
	private static AppStraInfoDAOImpl mAppStraInfoDAOImpl;

	private static Object mViolationDAOImplLock = new Object();
	private static ViolationDAOImpl mViolationDAOImpl;

	private static Object mSensitveWordsDAOImplLock = new Object();
	private static SensitiveWordsDAOImpl mSensitveWordsDAOImpl;
	
	private static Object mDeviceViolationDAOImplLock = new Object();
	private static DeviceViolationDAOImpl mDeviceViolationDAOImpl;
	
	private static Object mProcessStrategyDAOImplLock = new Object();
	private static ProcessStrategyDAOImpl mProcessStrategyDAOImpl;
	
	private static Object mUrlListDaoImplLock = new Object();
	private static UrlListDAOImpl mUrlListDaoImpl;
	
	/**
	 * Returns the cached DAO, building it from mCont on the first call. For example, a first call
	 * with context A builds the DAO, and a later call with context B returns that same object,
	 * still built from A.
	 */
	public static PushAppInfoDAOImpl getPushAppliInfoDAOImpl(final Context mCont) {
		// Fast path: once the instance exists it is returned without taking the lock.
		if (null == mPushAppliInfoDAOImpl) {
			synchronized (mPushAppliInfoLock) {
				// Re-checked under the lock because another thread may have built the instance
				// between the outer check and acquiring the lock; without this a second object
				// would replace the first.
				if (null == mPushAppliInfoDAOImpl) {
					mPushAppliInfoDAOImpl = new PushAppInfoDAOImpl(mCont);
				}
			}
		}

		return mPushAppliInfoDAOImpl;
	}
	
	public static PushAppliInfoTipDAOImpl getPushAppliInfoTipDAOImpl(final Context mCont) {
		if (null == mPushAppliInfoTipDAOImpl) {
			synchronized (mPushAppliInfoTipLock) {
				if (null == mPushAppliInfoTipDAOImpl) {
					mPushAppliInfoTipDAOImpl = new PushAppliInfoTipDAOImpl(mCont);
				}
			}
		}

		return mPushAppliInfoTipDAOImpl;
	}

	public static AppStraDAOImpl getAppStraDAOImpl(final Context mCont) {
		if (null == mAppStraDAOImpl) {
			synchronized (mAppStraDAOImplLock) {
				if (null == mAppStraDAOImpl) {
					mAppStraDAOImpl = new AppStraDAOImpl(mCont);
				}
			}
		}

		return mAppStraDAOImpl;
	}

	public static AppStraInfoDAOImpl getAppStraInfoDAOImpl(final Context mCont) {
		if (null == mAppStraInfoDAOImpl) {
			synchronized (mAppStraInfoDAOImplLock) {
				if (null == mAppStraInfoDAOImpl) {
					mAppStraInfoDAOImpl = new AppStraInfoDAOImpl(mCont);
				}
			}
		}

		return mAppStraInfoDAOImpl;
	}

	public static ViolationDAOImpl getViolationDAOImpl(final Context mCont) {
		if (null == mViolationDAOImpl) {
			synchronized (mViolationDAOImplLock) {
				if (null == mViolationDAOImpl) {
					mViolationDAOImpl = new ViolationDAOImpl(mCont);
				}
			}
		}

		return mViolationDAOImpl;
	}

	public static SensitiveWordsDAOImpl getSensitiveWordsDAOImpl(final Context mCont) {
		if (null == mSensitveWordsDAOImpl) {
			synchronized (mSensitveWordsDAOImplLock) {
				if (null == mSensitveWordsDAOImpl) {
					mSensitveWordsDAOImpl = new SensitiveWordsDAOImpl(mCont);
				}
			}
		}

		return mSensitveWordsDAOImpl;
	}
	
	public static DeviceViolationDAOImpl getDeviceViolationDAOImpl(final Context mCont) {
		if (null == mDeviceViolationDAOImpl) {
			synchronized (mDeviceViolationDAOImplLock) {
				if (null == mDeviceViolationDAOImpl) {
					mDeviceViolationDAOImpl = new DeviceViolationDAOImpl(mCont);
				}
			}
		}

		return mDeviceViolationDAOImpl;
	}
	
	public static ProcessStrategyDAOImpl getProcessStrategyDAOImpl(final Context mCont) {
		if (null == mProcessStrategyDAOImpl) {
			synchronized (mProcessStrategyDAOImplLock) {
				if (null == mProcessStrategyDAOImpl) {
					mProcessStrategyDAOImpl = new ProcessStrategyDAOImpl(mCont);
				}
			}
		}

		return mProcessStrategyDAOImpl;
	}

	public static UrlListDAOImpl getUrlListDAOImpl(final Context mCont) {
		if (null == mUrlListDaoImpl) {
			synchronized (mUrlListDaoImplLock) {
				if (null == mUrlListDaoImpl) {
					mUrlListDaoImpl = new UrlListDAOImpl(mCont);
				}
			}
		}

		return mUrlListDaoImpl;
	}

}
