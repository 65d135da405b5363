package taurus;

/**
 * 任务回调接口，用于处理异步任务的不同阶段的回调事件。
 */
public interface TaskCallback<T> {
    /**
     * 当任务成功完成时调用，提供任务成功执行的结果。
     */
    void onResult(T result);

    /**
     * 当任务产生消息时调用，用于传递任务相关的信息或状态。
     *
     * @param msg  消息的简短描述。
     * @param data 消息的详细内容或数据。
     */
    void onMessage(String msg, String data);

    /**
     * 当任务执行过程中发生错误时调用。
     *
     * @param errMsg 错误的描述信息。
     */
    void onError(String errMsg);

    /**
     * 当任务执行过程中产生进度更新时调用。
     *
     * @param soFar 当前已完成的部分。
     * @param total 任务总共的部分。
     */
    void onProgress(long soFar, long total);
}
