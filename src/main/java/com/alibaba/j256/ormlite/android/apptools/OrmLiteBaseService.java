package com.alibaba.j256.ormlite.android.apptools;

import android.app.Service;

/**
 * Base class for services that wish to use ORMLite.
 * 
 * @param <H>
 *            The SqliteOpenHelper class associated with this Service.
 */
public abstract class OrmLiteBaseService<H extends OrmLiteSqliteOpenHelper> extends Service {

	/**
	 * Only these flags are declared; this class itself never acquires or releases a helper.
	 */
	private volatile boolean initialized = false;
	private volatile boolean closed = false;
}
