package com.alibaba.android.dingtalk.extension.service;

/**
 * Runs bundle work on the app's executors: computation, IO, a named serial executor or the UI
 * thread.
 */
public abstract class ThreadService extends OpenService {

    public abstract void runInComputeExecutor(Runnable command);

    public abstract void runInIOExecutor(Runnable command);

    public abstract void runInSingleExecutor(String name, Runnable command);

    public abstract void runInUIExecutor(Runnable command);
}
