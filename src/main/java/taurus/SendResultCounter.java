package taurus;

/**
 * 消息发送结果计数器
 * <p>
 * 用于记录转发消息时发往同一会话的发送结果。 <p/>
 * 当某个会话全部消息发送完成（总次数 = 成功次数 + 失败次数）时，算该会话已被处理完成。
 */
public class SendResultCounter {
    /**
     * 成功次数
     */
    public int successCount = 0;
    /**
     * 失败次数
     */
    public int failCount = 0;
    /**
     * 总次数
     */
    public int totalCount = 0;
}
