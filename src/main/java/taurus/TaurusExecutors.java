/*
 * Holds process-wide TaskDispatchers created when the class loads, one for IO and one for
 * computation. Each has its own handler thread and pool.
 */
package taurus;

/**
 * 全局线程池
 */
public class TaurusExecutors {

    /**
     * On 8 cores this gives a core size of 8, a maximum of 64 and a queue of 8. On 4 cores the
     * core size stays at the floor of 8 and the maximum is 32. The 3-second keep-alive combined
     * with core timeout lets idle threads exit quickly.
     */
    private static TaskDispatcher IO_EXECUTOR = TaskDispatcher.create(new TaskConfig(
            TaskConfig.builder("Taurus-IO-0")
                    .corePoolSize(Math.max(CpuUtils.getCpuCount(), 8))
                    .maxPoolSize(CpuUtils.getCpuCount() * 8)
                    .queueSize(Math.max(CpuUtils.getCpuCount(), 8))
                    .keepAliveSeconds(3)
    ));


    /**
     * On 8 cores this gives a core size of 8, a maximum of 16 and a queue of 8.
     */
    private static TaskDispatcher COMPUTATION_EXECUTOR = TaskDispatcher.create(new TaskConfig(
            TaskConfig.builder("Taurus-Computation-0")
                    .corePoolSize(CpuUtils.getCpuCount())
                    .maxPoolSize(CpuUtils.getCpuCount() * 2)
                    .queueSize(CpuUtils.getCpuCount())
                    .keepAliveSeconds(3)
    ));


    public static TaskDispatcher getIoExecutor() {
        return IO_EXECUTOR;
    }


}
