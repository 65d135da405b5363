package taurus;

/**
 * 操作ACK异步请求
 */
public interface MessageActionAckApi {
	/**
	 * 操作ACK异步请求
	 *
	 * @param appId 用户轻应用的ID
	 */
	void messageActionAck(long appId, String specialId, DataCallback2<String> callback);
}
