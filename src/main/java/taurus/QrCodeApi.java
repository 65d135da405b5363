/*
 * Serves one bridge call: it reads content and size from the request, draws the QR bitmap, and
 * answers with either a PNG data URL or a failure code.
 */
package taurus;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * createQRCode: draws the QR code of the given text (size pixels square, 400 by default) and hands
 * it back as a PNG data url.
 */
public class QrCodeApi implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        return Collections.singletonList("createQRCode");
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        // Returning false lets another handler take names this one does not serve. Every
        // createQRCode call returns true, even on failure, because the callback has already been
        // answered.
        if (!"createQRCode".equals(name)) {
            return false;
        }
        JSONObject params = request.getParams();
        String content = params == null ? null : params.getString("content");
        if (TextUtils.isEmpty(content)) {
            callback.onFail("2");
            return true;
        }
        // A missing size reads as 0, and zero or negative sizes are replaced with 400, so only
        // positive sizes reach the encoder.
        int size = params.getIntValue("size") > 0 ? params.getIntValue("size") : 400;
        Bitmap bitmap = QrCodeUtils.INSTANCE.encodeQrCode(content, size, null, 1f, new HashMap<>(), 0);
        if (bitmap == null) {
            callback.onFail("3");
            return true;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        JSONObject result = new JSONObject();
        result.put("image", "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        callback.onSuccess(result);
        return true;
    }
}
