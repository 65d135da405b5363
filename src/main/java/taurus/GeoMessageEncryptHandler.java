/*
 * Works on both the GeoContentImpl wrapper and the underlying AIM geo content, which it reaches
 * through MessageDelegate. After the file step, the AIM content refers to the snapshot only
 * through the encrypted path, with an unknown file type and an empty picUrl. Its coordinates are
 * zeroed once their ciphertext is in the extension. Text encryption requires the provider to be an
 * EncryptSdkImpl, because encryptTextWithService is called through a cast.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgGeoContent;
import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.android.encrypt.sdk.EncryptSdkException;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelper;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Encrypts the map snapshot file, then the location name and coordinates. The ciphertext goes into
 * the AIM content and its extension, while the plaintext is saved in local extras first. The
 * return value is false when the file step or the text encryption fails.
 */
public class GeoMessageEncryptHandler implements MessageEncryptHandler {
    @Override
    public boolean encrypt(Message msg, CryptoProvider provider, EncryptParams sdkParams) {
        GeoContentImpl geoMsgContent = (GeoContentImpl) msg.messageContent();

        AIMMessage imMsg = ((MessageDelegate) msg).getMAIMMessage();
        AIMMsgGeoContent aimMsgGeoContent = imMsg.getContent().geoContent;
        String picUrl = aimMsgGeoContent.getPicUrl();

        Map<String, String> localExtra = msg.localExtras();
        // The plaintext is captured before any field is overwritten. For example, a latitude of
        // 30.5 is stored as "30.5" in local extras even if later steps fail.
        String lat = String.valueOf(aimMsgGeoContent.latitude);
        String lng = String.valueOf(aimMsgGeoContent.longitude);
        String geoName = aimMsgGeoContent.getLocationName();
        localExtra.put("latitude", lat);
        localExtra.put("longitude", lng);
        localExtra.put("locationName", geoName);

        // set msg content and extra
        MessageEncryptHelper.EncryptResult encryptResult = MessageEncryptHelperV2.encryptFile(sdkParams, picUrl);
        // A null file result stops the method before any AIM field changes, but the plaintext
        // extras are already stored.
        if (encryptResult == null) {
            ImLog.logError("GeoMessageEncryptHandler", "encrypt geo file failed!");
            return false;
        }

        String encryptedUrl = encryptResult.encryptedUrl;

        // rlt stays false when the encrypted URL is empty. The picture fields and the text
        // encryption below still run, and the method returns false.
        boolean rlt = false;
        if (!TextUtils.isEmpty(encryptedUrl)) {

            geoMsgContent.setAuthUrl(encryptedUrl);

            //加密的cwk
            MessageEncryptUtil.INSTANCE.setCwk(encryptResult.cwk, msg);

            rlt = true;
        }

        aimMsgGeoContent.picLocalPath = encryptedUrl;
        aimMsgGeoContent.picUploadPath = encryptedUrl;
        aimMsgGeoContent.picFileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN;

        // From here on, the snapshot is referenced only through picLocalPath and picUploadPath,
        // both of which hold the encrypted URL.
        aimMsgGeoContent.picUrl = "";
        aimMsgGeoContent.mimeType = "file/unknown";
        try {
            aimMsgGeoContent.locationName = ((EncryptSdkImpl) provider).encryptTextWithService(sdkParams, aimMsgGeoContent.getLocationName());

            Map<String, String> extension = imMsg.extension;
            // The extension map is created on demand, sized for the two coordinate entries.
            if (extension == null) {
                imMsg.extension = new HashMap<>(2);
                extension = imMsg.extension;
            }
            // The coordinates are read from GeoContentImpl and encrypted as their String.valueOf
            // text. The AIM values are zeroed only after both entries are stored, so a failure
            // here leaves them unchanged.
            extension.put("latitude", ((EncryptSdkImpl) provider).encryptTextWithService(sdkParams, String.valueOf(geoMsgContent.latitude())));
            extension.put("longitude", ((EncryptSdkImpl) provider).encryptTextWithService(sdkParams, String.valueOf(geoMsgContent.longitude())));

            aimMsgGeoContent.latitude = 0;
            aimMsgGeoContent.longitude = 0;
        } catch (EncryptSdkException e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "GeoMessageEncryptHandler", "encrypt geo msg:", e);
            rlt = false;
        }
        msg.localExtras().putAll(localExtra);
        return rlt;
    }
}
