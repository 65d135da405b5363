package taurus;

/**
 * 空回调处理实现
 */
public class EmptyCallback implements DataCallback2<Void> {

    public void onSuccess(Void aVoid) {

    }

    @Override
    public void onException(String code, String reason) {

    }

    /**
     * 回调数据接收方法，数据参数为类型泛型指定的类型
     *
     * @param data 结果参数对象
     */
    @Override
    public void onDataReceived(Void data) {
        // Routes received data to onSuccess, so a subclass can override onSuccess alone.
        onSuccess(data);
    }

    /**
     * 获取到数据处理的进度
     *
     * @param dataObject 数据操作对象，用于区分进度数据对象
     * @param inProgress 处理进度
     */
    @Override
    public void onProgress(Void dataObject, int inProgress) {

    }
}
