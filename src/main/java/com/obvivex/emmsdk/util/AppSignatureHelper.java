/*
 * Computes a Base64-encoded SHA digest of a named installed package's signing certificate. It
 * returns null when the package is not found, the algorithm is missing or any other exception
 * occurs; each of these is logged.
 */
package com.obvivex.emmsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.obvivex.emmsdk.consts.NsLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignatureHelper {

    private static final String logTag = "dgev";

    public static String getAppKeystoreSha(Context context, String pkgName) {
        String KEY_SHA = null;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // When there are several signatures, each one overwrites KEY_SHA, so only the digest
            // of the last is returned.
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1, giving a 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a line break, so the returned text ends with
                // a newline.
                KEY_SHA = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            NsLog.d(logTag, "getAppKeystoreSha exception:" + e);
        } catch (NoSuchAlgorithmException e) {
            NsLog.d(logTag, "getAppKeystoreSha exception:" + e);
        } catch (Exception e) {
            NsLog.d(logTag, "getAppKeystoreSha exception:" + e);
        }
        return KEY_SHA;
    }

}
