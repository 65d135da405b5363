/*
 * Decrypts received messages by looking up a handler keyed on the exact runtime class of the
 * message content, then turning the handler's int result into a boolean. decryptMessage records
 * trace points, runs the handler, and marks a handled message with isDecrypt=1 in localExtras so
 * it is not decrypted twice. shouldDecrypt does the same lookup and decrypt call but only reports
 * whether the result differs from 3. Content classes without a handler count as result 1.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl;
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl;
import com.alibaba.wukong.im.adapter.message.content.TextContentImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息解密的辅助类，按消息内容类型分派给对应的解密handler
 */
public class MessageDecryptHelper {

  /**
   * Lookup uses getClass(), so a subclass of one of these content types finds no handler and is
   * treated as result 1.
   */
  private static final Map<Class<? extends MessageContent>, MessageDecryptHandler> decryptors = new HashMap<>(8);

  static {
    decryptors.put(StructContentImpl.class, new DecryptStatusHandler());
    decryptors.put(TextContentImpl.class, new TextMessageDecryptHandler());
    decryptors.put(GeoContentImpl.class, new GeoMessageDecryptHandler());
    decryptors.put(CustomContentImpl.class, new CompositeMessageDecryptHandler());
  }

    /**
     * 解密收到的message
     * 注： 此处加密和非加密的判断都在MessageEncryptHelperV2.isCryptoMarked()中
     * @param msg 收到的消息
     * @param dispatch 未使用
     * @return 解密是否成功
     */
  static boolean decryptMessage(Message msg, boolean dispatch) {
    // A null message, null content or null conversation returns false before any trace point is
    // committed.
    if (msg != null && msg.messageContent() != null) {
      if (msg.conversation() == null) {
        return false;
      }

      FullLinkTracer.INSTANCE.commitRecvPoint(msg, "1000");

      int result = getDecryptResult(msg);
      // Result 1 is also what an unmapped content class yields, so such a message without a crypto
      // mark is logged and skipped.
      if (result == 1 && !MessageEncryptHelperV2.isCryptoMarked(msg)) {//消息没加密直接返回
        ImLog.logWarn("MessageDecryptHelper", "non encrypted message:" + msg.messageId());
        return false;
      }
      // With result 1, a message already flagged isDecrypt=1 returns false before the flag is
      // written again.
      if (result == 1 && "1".equals(msg.localExtras().get("isDecrypt"))) {//已经解密 直接返回
        return false;
      }

      // Only results 1 and 2 reach the flag; any other value commits ack code 2120 and returns
      // false. For example, a handler returning 3 leaves localExtras untouched, so a later call
      // runs the handler again.
      if (result != 2 && result != 1) {
        FullLinkTracer.INSTANCE.commitRecvAckPoint(msg, "2120");
        return false;//失败
      }
      msg.localExtras().put("isDecrypt", "1");//自定义local扩展 标识已解密
      FullLinkTracer.INSTANCE.commitRecvAckPoint(msg, "1000");
      return true;
    } else {
      return false;
    }
  }

  /**
   * Calls handler.decrypt itself, so whatever that call changes on the message also happens here.
   * It returns false when the feature is off, even if a handler exists.
   */
  public static boolean shouldDecrypt(Message message) {
    boolean ret = false;
    if (message != null) {
      if (message.messageContent() == null || message.conversation() == null) {
        return false;
      }
    } else {
      return false;
    }

    if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
      return false;
    }

    MessageDecryptHandler handler = decryptors.get(message.messageContent().getClass());

    if (handler != null) {
      int result = handler.decrypt(message, EncryptModuleHelper.getEncryptSdk2(), MessageEncryptHelperV2.buildEncryptParams(message));
      if (result != 3) {
        ret = true;
      }
    }

    return ret;
  }

  /**
   * merge forward message decrypt
   *
   * @param cryptoProvider crypto provider
   * @param encryptParams  EncryptParams
   * @param source         merge forward cipher text
   * @return merge forward plain text, or source if decryption fails
   */
  public static String decryptMergeForwardMessage(CryptoProvider cryptoProvider, EncryptParams encryptParams, String source) {
    // Any exception is caught, including one from a null provider, and the ciphertext comes back
    // unchanged.
    try {
      return cryptoProvider.decryptText(encryptParams, source);
    } catch (Exception e) {
      TaurusLogger.error("_IM_GD_", "MessageDecryptHelper", "decryptMergeForwardMessage failed!");
    }

    return source;
  }

  /**
   * 通过分派不同加解密的handler来处理本地加解密的请求，并将解密结果返回
   */
  private static int getDecryptResult(Message msg) {
    MessageDecryptHandler handler = decryptors.get(msg.messageContent().getClass());

    if (handler != null) {
      return handler.decrypt(msg, EncryptModuleHelper.getEncryptSdk2(), MessageEncryptHelperV2.buildEncryptParams(msg));
    }

    // A content class with no handler is reported as 1, the same value a handler can return.
    return 1;
  }
}
