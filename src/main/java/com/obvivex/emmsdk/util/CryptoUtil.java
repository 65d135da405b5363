package com.obvivex.emmsdk.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the SDK keeps on the device (AES-CBC, key derived from this device's
 * Android id and the package name). The stored form is Base64 of the random IV followed by the
 * cipher text. Empty input gives empty output; a failure gives "".
 */
public class CryptoUtil {

    private static final String TAG = "CryptoUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            NsLog.e(TAG, "encrypt exception:" + e);
            return "";
        }
    }

    public static String decrypt(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            if (in.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF8);
        } catch (Exception e) {
            NsLog.e(TAG, "decrypt exception:" + e);
            return "";
        }
    }

    private static SecretKeySpec key() throws Exception {
        Context context = EmmSdk.appContext;
        String seed = "";
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            seed = (androidId == null ? "" : androidId) + context.getPackageName();
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
