/*
 * Serves as the single entry point for open-encryption features in chat: it holds one
 * CryptoProvider and sends decrypt, encrypt and org-ownership queries either to that provider or
 * to helper classes. init must run before most calls. It installs the provider, registers an
 * artifact fetcher, registers the message, file and conversation plugins when the feature switch
 * is on and the caller asks for them, schedules temp-file cleanup, and only then sets the ready
 * flag. Query methods go through checkInit, which throws in debug mode and otherwise makes them
 * return false or null. Async operations pass through checkInitAndFeature, which reports failures
 * with code "400" through CallbackDispatcher.
 */
package com.alibaba.android.encrypt;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.android.encrypt.utils.EncryptBizAlarmType;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

import taurus.AlarmReporter;
import taurus.AppContext2;
import taurus.ArtifactFetcher;
import taurus.CallbackDispatcher;
import taurus.CryptoProvider;
import taurus.DownloadCallback;
import taurus.EncryptConversationPlugin;
import taurus.EncryptFilePlugin;
import taurus.EncryptFileUtils;
import taurus.EncryptMessagePlugin;
import taurus.EncryptSinglePlugin;
import taurus.FileDecryptor;
import taurus.NoOpEncryptSdk;
import taurus.NumberUtils;
import taurus.OpenCryptoLog;
import taurus.OpenEncryptUtils;
import taurus.PluginManager4;
import taurus.R;
import taurus.ResourceUtils;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TextDecryptor;

public class OpenEncryptModule extends ServiceImpl {
    private static final String TAG = "OpenEncryptModule";
    /**
     * Set by the first successful init. A NoOpEncryptSdk here makes hasValidEncryptSdk return
     * false.
     */
    protected CryptoProvider mEncryptSdk;
    /**
     * Written only inside the synchronized init and read without a lock by checkInit, so volatile
     * lets other threads see it once init finishes.
     */
    private volatile boolean mInit = false;

    /**
     * Gets the module from ServiceLocator instead of constructing a new one.
     */
    public static OpenEncryptModule getInstance(){
        return ServiceLocator.getInstance().getService(OpenEncryptModule.class);
    }
    public OpenEncryptModule() {}
    public OpenEncryptModule(boolean isMock){
        super(isMock);
    }

    /**
     * Installs a NoOpEncryptSdk and asks for plugin registration. Because init returns early once
     * it has run, this does nothing after a real provider was installed, and a later init with a
     * real provider is ignored after this.
     */
    public synchronized void initOpenEncrypt() {
        NoOpEncryptSdk noOpEncryptSdk = new NoOpEncryptSdk();
        init(noOpEncryptSdk, true);
    }

    public synchronized void init(CryptoProvider encryptSdk, boolean needRegisterPlugin) {
        // Repeat calls stop here, so the first provider given is the one that stays.
        if (mInit) {
            return;
        }
        // The null check comes after the ready check, so a null provider is rejected only on the
        // first effective call.
        if (encryptSdk == null) {
            throw new IllegalArgumentException("init EncryptFeatureProvider can't be null");
        }

        ArtifactFetcher fetcher = new ArtifactFetcher();
        fetcher.init(AppContext2.getInstance().getApplication());
        Doraemon.registerArtifactFetcher("ENCRYPT_ARTIFACT", fetcher);

        mEncryptSdk = encryptSdk;
        // Plugins are registered only if the feature switch is on at this moment and the caller
        // asked for them. They are not added later even if the switch turns on, because init does
        // not run again.
        if (OpenEncryptUtils.isEnabled() && needRegisterPlugin) {
            PluginManager4.getInstance().registerPlugin(EncryptMessagePlugin.class);
            PluginManager4.getInstance().registerPlugin(EncryptFilePlugin.class);
            PluginManager4.getInstance().registerPlugin(EncryptConversationPlugin.class);
            PluginManager4.getInstance().registerSinglePlugin(EncryptSinglePlugin.class);
        }

        EncryptFileUtils.scheduleTempFileCleanup();
        // Set last so checkInit reports ready only after all setup has completed. If an earlier
        // step throws, the flag stays false and init can be called again.
        mInit = true;
    }

    /**
     * Outside debug mode this returns null before init, because checkInit does not throw there.
     */
    public CryptoProvider getEncryptSdk(){
        checkInit();
        return mEncryptSdk;
    }

    /**
     * Fails fast in debug mode. In other modes it only reports the flag, so callers can fall back
     * to false or null.
     */
    private boolean checkInit() {
        if (!mInit && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new IllegalStateException("should call init first");
        }
        return mInit;
    }

    public boolean isEncryptConversation(Conversation conversation) {
        if (!checkInit()) {
            return false;
        }

        return OpenEncryptUtils.isConversationEncrypted(conversation);
    }

    /**
     * Decides by org id and conversation id through OpenEncryptUtils.hasEncryptKey, not by a
     * conversation object.
     */
    public boolean isEncryptConversation(long orgId, String conversationId) {
        if (!checkInit()) {
            return false;
        }

        return OpenEncryptUtils.hasEncryptKey(orgId, conversationId);
    }

    /**
     * Unlike the conversation checks, this skips checkInit and asks the helper directly.
     */
    public boolean isTextMsgDecrypt(Message message) {
        return OpenEncryptUtils.isTextMessageDecryptable(message);
    }

    public boolean isFeatureOpen() {
        return OpenEncryptUtils.isEnabled();
    }

    /**
     * Also true before init: mEncryptSdk is then null, and null is never an instance of
     * NoOpEncryptSdk.
     */
    public boolean hasValidEncryptSdk() {
        return !(mEncryptSdk instanceof NoOpEncryptSdk);
    }

    public boolean isSendEncryptSwitchOpen() {
        return OpenEncryptUtils.isSendEncryptEnabled();
    }

    public boolean isBelongOrg(Message message) {
        if (!checkInit()) {
            return false;
        }

        // The message's crypto resource string is what the provider uses to decide org membership.
        String resource = OpenEncryptUtils.getOpenCryptoResource(message);
        return mEncryptSdk.isBelongOrg(resource);
    }

    public String getEncryptAppName(Message message) {
        if (!checkInit()) {
            return null;
        }

        if (message == null) {
            return null;
        }

        String resource = OpenEncryptUtils.getOpenCryptoResource(message);
        // The app id is stored as a String in the message's memory cache under "open_crypto_appId"
        // and is parsed with NumberUtils.parseLong.
        long appId = NumberUtils.parseLong((String) message.getMemoryCache("open_crypto_appId"));
        return mEncryptSdk.getAppName(resource, appId);
    }

    public String getOrgName(Message message) {
        if (!checkInit()) {
            return null;
        }

        if (message == null) {
            return null;
        }

        String resource = OpenEncryptUtils.getOpenCryptoResource(message);
        return mEncryptSdk.getOrgName(resource);
    }

    public int getTextDecryptError(Message message) {
        return TextDecryptor.getErrorCode(message);
    }

    /**
     * Both guard failures and decryptor results are dispatched with the main-thread flag set to
     * true.
     */
    public void tryDecryptTextMessage(final Message message, final Callback<Void> callback) {
        if (!checkInitAndFeature(callback, true)) return;

        TextDecryptor.decryptText(message, new DownloadCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                onTextDecrypted(value);
            }

            @Override
            public void onException(String text, String paramString) {
                CallbackDispatcher.dispatchException(callback, text, paramString, true);
            }

            public void onTextDecrypted(Void value) {
                // Passes on the decryptor's Void value, so the caller receives no payload.
                CallbackDispatcher.dispatchSuccess(callback, value, true);
            }
        });
    }

    /**
     * 回调的上下文为原message
     */
    public void tryDecryptTextMessageV2(final Message message, final Callback<Message> callback) {
        // Same flow as tryDecryptTextMessage; only the success value differs.
        if (!checkInitAndFeature(callback, true)) return;

        TextDecryptor.decryptText(message, new DownloadCallback<Void>() {
            @Override
            public void onSuccess(Void value) {
                onTextDecrypted(value);
            }

            @Override
            public void onException(String text, String paramString) {
                CallbackDispatcher.dispatchException(callback, text, paramString, true);
            }

            public void onTextDecrypted(Void value) {
                // Delivers the captured message, not the decryptor's value.
                CallbackDispatcher.dispatchSuccess(callback, message, true);
            }
        });
    }

    /**
     * The caller's useMainThread flag applies to guard failures as well as to decryptor results.
     */
    public void decryptFiles(String encryptPath, String decryptPath, boolean useMainThread, Callback<Void> callback) {
        if (!checkInitAndFeature(callback, useMainThread)) return;

        FileDecryptor.decrypt(encryptPath, decryptPath, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String s) {
                onPathDecrypted(s);
            }

            @Override
            public void onException(String text, String paramString) {
                CallbackDispatcher.dispatchException(callback, text, paramString, useMainThread);
            }

            public void onPathDecrypted(String path) {
                // The path reported by FileDecryptor is dropped and success carries null, so
                // callers rely on the decryptPath they passed in.
                CallbackDispatcher.dispatchSuccess(callback, null, useMainThread);
            }
        });
    }



    public byte[] encryptBytes(EncryptParams encryptParams, byte[] bytes) {
        // No callback is given here, so the caller learns of a failed guard only from the null
        // return.
        if (!checkInitAndFeature(null, false)) return null;

        // Encryption goes through TextDecryptor, not through mEncryptSdk directly.
        return TextDecryptor.encryptBytes(encryptParams, bytes);
    }

    public void decryptBytes(byte[] bytes, boolean useMainThread, final Callback<byte[]> callback) {
        if (!checkInitAndFeature(callback, useMainThread)) return;

        // Calls the provider directly, with null as its first argument.
        mEncryptSdk.decryptBytes(null, bytes, new DownloadCallback<byte[]>() {

            @Override
            public void onSuccess(byte[] bytes) {
                onBytesDecrypted(bytes);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                CallbackDispatcher.dispatchException(callback, errorCode, errorMsg, useMainThread);
            }

            public void onBytesDecrypted(byte[] bytes) {
                CallbackDispatcher.dispatchSuccess(callback, bytes, useMainThread);
            }
        });
    }

    /**
     * Both failures use error code "400" and differ only in the message. Init is checked first, so
     * an uninitialized module reports the init message even when the feature is off.
     */
    private boolean checkInitAndFeature(Callback callback, boolean useMainThread) {
        if (!checkInit()) {
            CallbackDispatcher.dispatchException(callback, "400", "invoke should init module first", useMainThread);
            return false;
        }

        if (!OpenEncryptUtils.isEnabled()) {
            CallbackDispatcher.dispatchException(callback, "400", "open encrypt feature close", useMainThread);
            return false;
        }

        return true;
    }

    /**
     * Reports the outcome as a boolean rather than through a callback. Every failure case logs a
     * line except the not-initialized one.
     */
    public boolean encryptFile(EncryptParams params, String decryptPath, String encryptPath) {
        if (!checkInit()) {
            return false;
        }

        if (!OpenEncryptUtils.isEnabled()) {
            String tag = OpenEncryptModule.TAG;
            OpenCryptoLog.log(tag, "encryptFile fail as open encrypt feature close");
            return false;
        }

        // Both paths must be non-empty; TextUtils.isEmpty treats null and "" the same.
        if (TextUtils.isEmpty(decryptPath) || TextUtils.isEmpty(encryptPath)) {
            String tag = OpenEncryptModule.TAG;
            OpenCryptoLog.log(tag, "encryptFile fail as input path null");
            return false;
        }

        // Only EncryptSdkException is turned into false; any other exception propagates to the
        // caller.
        try {
            boolean result = mEncryptSdk.encryptFile(params, decryptPath, encryptPath);
            return result;
        } catch (EncryptSdkException e) {
            String tag = OpenEncryptModule.TAG;
            OpenCryptoLog.log(tag, " encryptFile exception ", e.getMessage());
            return false;
        }
    }

    // 开放加密相关
    public boolean isOpenEncryptFile(SpaceDo spaceDo) {
        return OpenEncryptUtils.isOpenEncryptFile(spaceDo);
    }

    /**
     * A message that is not open-crypto is always shown. An open-crypto message is hidden when
     * isBelongOrg is false, which includes the case before init. Otherwise non-text content is
     * shown, and text is shown only when it is decryptable.
     */
    public boolean isOpenEncryptMessageEnableToDisplay(Message message) {
        if (OpenEncryptUtils.isMessageOpenCrypto(message)) {
            if (!isBelongOrg(message)) {
                return false;
            }
            if (!(message.messageContent() instanceof MessageContent.TextContent)) {
                return true;
            }

            if (isTextMsgDecrypt(message)) {
                return true;
            }

            return false;
        }
        return true;
    }

    public void alarm(EncryptBizAlarmType encryptBizAlarmType, Map<String, String> alarmData, boolean success) {
        AlarmReporter.report(encryptBizAlarmType, alarmData, success);
    }

    /**
     * Applies to text messages only. A not-belong-resource error may retry when isBelongOrg now
     * passes, a no-key error may retry when the automatic key request succeeded, and any other
     * code gives false.
     */
    public boolean canTextMsgRetryDecrypt(Message message, boolean isAutoRequestKeySuc) {
        if (message.messageContent() instanceof MessageContent.TextContent) {
            int errorCode = this.getTextDecryptError(message);
            if (errorCode == EncryptSdkErrorEnum.NOT_BELONG_RESOURCE.getCode()) {
                return this.isBelongOrg(message);
            } else if (isDecryptFailByNoKey(errorCode)) {
                return isAutoRequestKeySuc;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Maps the stored decrypt error code to a display string. Key loading and not-belong-resource
     * both show the decrypting text, no-key errors name the encryption app, and every other code
     * shows the not-available text.
     */
    public String getTextDecryptErrorDesc(Message message) {
        Context context = ResourceUtils.getContext();
        String errorDesc;

        final int decryptErrorCode = getTextDecryptError(message);
        if (EncryptSdkErrorEnum.DECRYPT_KEY_LOADING.getCode() == decryptErrorCode) {
            // 解密中
            errorDesc = context.getString(R.string.dt_open_crypto_msg_is_decrypting);
        } else if (EncryptSdkErrorEnum.NOT_BELONG_RESOURCE.getCode() == decryptErrorCode) {
            // 解密中
            errorDesc = context.getString(R.string.dt_open_crypto_msg_is_decrypting);
        } else if (isDecryptFailByNoKey(decryptErrorCode)) {
            // getEncryptAppName returns null before init or for a null message, and in that case
            // the generic KMS string is used instead.
            String encryptAppName = getEncryptAppName(message);
            if (TextUtils.isEmpty(encryptAppName)) {
                encryptAppName = context.getString(R.string.dt_open_crypto_kms);
            }
            errorDesc = context.getString(R.string.dt_open_crypto_kms_not_available, encryptAppName);
        } else {
            // 不支持解密
            errorDesc = context.getString(R.string.dt_open_crypto_decrypt_not_available);
        }

        return errorDesc;
    }

    /**
     * Groups the four codes that mean the decrypt key could not be obtained. Both
     * canTextMsgRetryDecrypt and getTextDecryptErrorDesc use it, so they agree on what counts as a
     * missing key.
     */
    public boolean isDecryptFailByNoKey(int errorCode) {
        return (errorCode == EncryptSdkErrorEnum.REQ_DK_TASK_EXCEPTION.getCode()
                || errorCode == EncryptSdkErrorEnum.REQ_DK_TOKEN_ERROR.getCode()
                || errorCode == EncryptSdkErrorEnum.REQ_DK_REQ_RETRYING_ERROR.getCode()
                || errorCode == EncryptSdkErrorEnum.DECRYPT_KEY_NOT_EXIST.getCode());
    }

    /**
     * Does nothing; setup happens through init(CryptoProvider, boolean).
     */
    @Override
    public void init(Application application){

    }

    public boolean isDecryptBufferEnable(){ return true;}

    /**
     * Compares the message's encrypt status with 1 directly, unlike isTextMsgDecrypt, which goes
     * through OpenEncryptUtils.
     */
    public boolean isTextMsgDecryptImpl(Message message){
        return message.getEncryptStatusV2() == 1;
    }

    public void loadStaticSo(){

    }

    public void setDynamicEncryptAlgSOReady(){

    }


    public void setDynamicEncryptAlgSOLoader(Runnable runnable){

    }
}
