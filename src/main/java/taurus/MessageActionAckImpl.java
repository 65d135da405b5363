/*
 * Hands message action acknowledgements, with the caller's callback unwrapped, to the
 * LightAppRuntimeReverseInterface implementation.
 */
package taurus;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

public class MessageActionAckImpl implements MessageActionAckApi {
	@Override
	public void messageActionAck(final long appId, final String specialId, final DataCallback2<String> callback) {
		LightAppRuntimeReverseInterface.getInterfaceImpl().messageActionACK(appId,specialId,callback);
	}
}
