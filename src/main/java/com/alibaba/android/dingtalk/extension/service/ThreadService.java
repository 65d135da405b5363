package com.alibaba.android.dingtalk.extension.service;

/**
 * Runs work for bundles: on the main thread, on the I/O or computation pool, or on the executor
 * kept under a name.
 */
public abstract class ThreadService extends OpenService {

    public abstract void runInComputeExecutor(Runnable command);

    public abstract void runInIOExecutor(Runnable command);

    public abstract void runInSingleExecutor(String name, Runnable command);

    public abstract void runInUIExecutor(Runnable command);
}
