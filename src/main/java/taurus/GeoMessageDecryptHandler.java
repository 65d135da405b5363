/*
 * Decrypts a location message in place. The location name from the AIM geo content and the
 * latitude and longitude from the AIM message extension are decrypted, written back into the AIM
 * geo content, and copied as strings into local extras along with "isDecrypt". A Base64 probe of
 * the stored location name first decides whether decryption is needed. Returns 1 when it is not
 * needed, 3 on any later failure and 2 otherwise.
 */
package taurus;

import android.util.Base64;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgGeoContent;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.GeoContentImpl;

import java.util.Map;

public class GeoMessageDecryptHandler implements MessageDecryptHandler {
    @Override
    public int decrypt(Message message, CryptoProvider provider, EncryptParams sdkParams) {

        GeoContentImpl geoContent = (GeoContentImpl) message.messageContent();
        // Decryption here uses params built from the conversation id, not the sdkParams argument.
        EncryptParams params = new EncryptParams(0, message.conversation().conversationId());

        AIMMessage imMsg = ((MessageDelegate) message).getMAIMMessage();
        AIMMsgGeoContent aimMsgGeoContent = imMsg.getContent().geoContent;
        try {
            try {
                String encryptedMark = aimMsgGeoContent.locationName;
                // When the provider reports the decoded bytes as not decryptable, the method
                // returns 1 before any field changes.
                if (!provider.canDecrypt(params, Base64.decode(encryptedMark, Base64.NO_WRAP))) {
                    return 1;
                }
            } catch (IllegalArgumentException e) {
                // location name that is not valid Base64 is taken as already decrypted
                return 1;
            } catch (Exception e) {
                // Any other probe failure is only logged, and decryption is still attempted.
                ImLog.logError("GeoMessageDecryptHandler", "decryptGeoMessage:" + e.getMessage());
            }

            String locationName = provider.decryptText(params, geoContent.locationName());
            aimMsgGeoContent.locationName = locationName;

            Map<String, String> gps = imMsg.extension;
            String latitude = provider.decryptText(params, gps.get("latitude"));
            String longitude = provider.decryptText(params, gps.get("longitude"));
            // parseDouble throws on a null or non-numeric result, which the outer catch turns into
            // 3. The location name written just above stays replaced in that case.
            aimMsgGeoContent.latitude = Double.parseDouble(latitude);
            aimMsgGeoContent.longitude = Double.parseDouble(longitude);

            Map<String, String> extra = message.localExtras();
            extra.put("locationName", locationName);
            extra.put("latitude", latitude);
            extra.put("longitude", longitude);
            extra.put("isDecrypt", "1");


        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "GeoMessageDecryptHandler", "encrypt geo msg:", e);
            return 3;

        }

        return 2;
    }
}
