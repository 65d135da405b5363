/*
 * Fetches the encryption key set from the server. It uses a URL built from the
 * obvivex_encrypt_server_url string and the stored server address, then saves the type, the public
 * key and the optional private key into UserSettings. The request runs on a new thread wrapped in
 * a FutureTask while the caller blocks on its result. That result is the static success flag,
 * which is true only when a non-empty response parses as JSON with both required fields.
 */
package com.obvivex.emmsdk.dgeb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公钥
 */
public class PublicKeyRequester {
    private static final String TAG = "dgec";

    /**
     * Created lazily with double-checked locking; the object itself carries no state beyond the
     * static flag.
     */
    private static PublicKeyRequester instance = null;

    /**
     * Static and kept between calls. It is reset at the start of each call, so a call that gets
     * no content returns false.
     */
    private static boolean success = false;

    public static PublicKeyRequester getInstance() {
        if (instance == null) {
            synchronized (PublicKeyRequester.class) {
                if (instance == null) {
                    instance = new PublicKeyRequester();
                }
            }
        }
        return instance;
    }

    /**
     * 向服务器请求公钥，在后台线程执行并等待结果
     */
    public boolean requestPublicKey(final Context context) {
        try {
            final FutureTask<Boolean> future = new FutureTask<Boolean>(new Callable<Boolean>() {

                @Override
                public Boolean call() {
                    success = false;
                    // Works even before init, since getHttpClient is not gated on the initialized
                    // flag; each call gets a fresh client.
                    HttpClient client = EmmSdk.getInstance().getHttpClient();
                    // The server address is substituted into the URL format string from resources.
                    HttpGet get = new HttpGet(context.getString(R.string.obvivex_encrypt_server_url,ServerInfo.getServerAddress()));
                    String content = null;
                    HttpResponse response;
                    try {
                        response = client.execute(get);
                        // 返回值为200，说明请求成功
                        if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                            // 从服务器返回过来的数据，需要解密
                            content = EntityUtils.toString(response.getEntity());
                            content = new String(((crypto.util.codec.cipher.Decryptor) null).decrypt(content), "UTF-8");
                        } else if (response.getEntity() != null) {
                            // A non-200 response has its body consumed and leaves content null, so
                            // the call returns false.
                            response.getEntity().consumeContent();
                        }
                    } catch (ClientProtocolException e) {
                        success = false;
                        Log.e(TAG,"send http request failed,", e);
                    } catch (IOException e) {
                        success = false;
                    } catch (Exception e) {
                        content = null;
                        success = false;
                        e.printStackTrace();
                    }

                    // Null or empty content returns false without touching UserSettings.
                    if (TextUtils.isEmpty(content)) {
                        return success;
                    }
                    try {
                        JSONObject jo = new JSONObject(content);

                        // Both fields are read before anything is stored, so a response missing
                        // either throws JSONException and leaves UserSettings unchanged.
                        String type = jo.getString("type");
                        String publicKey = jo.getString("publicKey");
                        // 私钥不一定会传回来
                        if (jo.has("pivateKey")) {
                            String privateKey = jo.getString("pivateKey");
                            UserSettings.setUserEncryptPrivateKey(privateKey);
                        }
                        UserSettings.setUserEncryptType(type);
                        UserSettings.setUserEncryptPublicKey(publicKey);
                        success = true;
                    } catch (JSONException e) {
                        Log.e(TAG, "request public key: invalid json", e);
                    }
                    return success;
                }
            });
            Thread td = new Thread(future);
            td.start();
            // Blocks the calling thread until the request finishes. Any exception from get,
            // including interruption, is rethrown wrapped in RuntimeException.
            return future.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
