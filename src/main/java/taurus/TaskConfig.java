/*
 * Read-only accessors over a Builder that holds thread-pool settings for a TaskDispatcher.
 * Instances start from builder(name) because the Builder constructor is private; the config then
 * reads the Builder's fields each time a getter is called.
 */
package taurus;

public class TaskConfig {

    /**
     * Defaults scale with the processor count. On 8 cores the core size is 16, the maximum is 128
     * and the queue holds 16.
     */
    public static final int DEFAULT_CORE_POOL_SIZE = CpuUtils.getCpuCount() * 2;
    public static final int DEFAULT_MAX_POOL_SIZE = CpuUtils.getCpuCount() * 16;

    public static final int DEFAULT_QUEUE_SIZE = DEFAULT_CORE_POOL_SIZE;

    /**
     * Kept by reference, so Builder calls made after construction still change what this config
     * returns.
     */
    private TaskConfig.Builder builder;

    public TaskConfig(TaskConfig.Builder builder) {
        this.builder = builder;
    }

    public String getName() {
        return builder.name;
    }

    public int getCorePoolSize() {
        return builder.corePoolSize;
    }

    public int getMaxPoolSize() {
        return builder.maxPoolSize;
    }

    public int getQueueSize() {
        return builder.queueSize;
    }

    public int getKeepAliveSeconds() {
        return builder.keepAliveSeconds;
    }

    public boolean isAllowCoreTimeOut() {
        return builder.allowCoreTimeOut;
    }

    public static class Builder {

        private String name;
        private int corePoolSize = DEFAULT_CORE_POOL_SIZE;
        private int maxPoolSize = DEFAULT_MAX_POOL_SIZE;
        private int queueSize = DEFAULT_QUEUE_SIZE;
        /**
         * One minute by default. TaskDispatcher passes it to the pool in seconds.
         */
        private int keepAliveSeconds = 1 * 60;
        /**
         * The Builder has no setter for this, so every config built here lets idle core threads
         * time out.
         */
        private boolean allowCoreTimeOut = true; //允许核心线程也失效

        private Builder(String name) {
            this.name = name;
        }


        /**
         * When the dispatcher builds its pool, ThreadPoolExecutor rejects a negative core size or
         * one larger than maxPoolSize.
         */
        public Builder corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder maxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        /**
         * Sets both the capacity of the dispatcher's ArrayBlockingQueue and the limit canRun
         * checks. It must be at least 1, because ArrayBlockingQueue rejects a smaller capacity.
         */
        public Builder queueSize(int concurrentWork) {
            this.queueSize = concurrentWork;
            return this;
        }

        public Builder keepAliveSeconds(int keepAliveSeconds) {
            this.keepAliveSeconds = keepAliveSeconds;
            return this;
        }

    }

    public static TaskConfig.Builder builder(String name) {
        return new TaskConfig.Builder(name);
    }
}
