package taurus;

/** 上层服务返回的结果 */
public class ServiceResult<T> {

    /** 成功、失败 */
    public boolean success;
    /** 结果码 */
    public String code;

    /**
     * 提示信息
     */
    public String message;

    /** 返回数据对象 */
    public T data;
}
