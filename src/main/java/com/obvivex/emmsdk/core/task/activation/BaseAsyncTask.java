/*
 * Base for the activation tasks: it keeps the context and the result handler, registers the crash
 * handler on the worker thread and requires subclasses to supply doInBackground.
 */
package com.obvivex.emmsdk.core.task.activation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.obvivex.emmsdk.dgec.dgec.CrashHandler;

public class BaseAsyncTask extends AsyncTask<String, Integer, Integer> {
	protected Context context;
	protected Handler handler;

	public BaseAsyncTask(Context context, String title, Handler handler, int progressDialogStyle) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Calls AsyncTask's own onPostExecute, so a subclass override can call this without recursing
	 * into itself.
	 */
	protected void postResult(Integer errorCode) {
		super.onPostExecute(errorCode);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected Integer initInBackground(String... str) {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(context);
		return null;
	};

	// 由子类实现
	@Override
	protected Integer doInBackground(String... params) {
		throw new AbstractMethodError();
	}

}
