/*
 * Keeps a keystore file named nsky.bks in the app's files directory in line with a pushed URL and
 * MD5 hash. handle parses both values into fields and digests the current local file. It starts a
 * download only when that digest differs from the pushed hash. When the download completes, the
 * listener checks the downloaded copy against the same hash before copying it into place. The url
 * and hash fields are the state shared between handle and the callback.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emm.support.util.CommonUtils;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.download.core.api.DownloadListener;
import lib.download.core.api.DownloadManager;
import lib.download.core.api.DownloadRequest;
import lib.download.core.error.DownloadError;

import org.json.JSONException;
import org.json.JSONObject;

public class SslCertHandler extends PushCommandHandler2 {

    /**
     * Set by handle from the push; because the factory creates a new handler per push, it starts
     * null.
     */
    private String url;

    /**
     * Expected MD5 in hex. It is read both by the comparison before downloading and by
     * copyBksFromSdcard after the download.
     */
    private String hash;

    public SslCertHandler(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel model) {

        String sslCertConfig = model.getSslCertConfig();
        if (!TextUtils.isEmpty(sslCertConfig)) {
            try {
                JSONObject jsonObj = new JSONObject(sslCertConfig);
                // A missing or JSON-null key leaves the field unchanged, and a parse error is only
                // logged. url can therefore stay empty, and handle then returns 0.
                if (!jsonObj.isNull("url")) {
                    url = jsonObj.getString("url");
                }
                if (!jsonObj.isNull("hash")) {
                    hash = jsonObj.getString("hash");
                }
            } catch (JSONException e) {
                NsLog.e(tag, "parse ssl cert config error: " + e.toString());
            }
        }

        if (!TextUtils.isEmpty(url)) {
            NsLog.d(tag, "start download nsky.bks，url: " + url + ", filehash: " + hash);

            String localFileHash = "";
            // When the file is missing, or reading it throws, no digest is computed, and the check
            // below uses the initial localFileHash.
            File bksFile = new File(context.getFilesDir(), "nsky.bks");
            String defaultPath = Env.DEFAULT_PATH;
            if (bksFile.exists()) {
                InputStream fis = null;
                try {
                    fis = new FileInputStream(bksFile);
                    int lenght;
                    byte[] buffer = new byte[1024];
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    // Reads in 1024-byte chunks until read returns -1; a zero-length read adds
                    // nothing to the digest.
                    do {
                        lenght = fis.read(buffer);
                        if (lenght > 0) {
                            md5.update(buffer, 0, lenght);
                        }
                    } while (lenght != -1);
                    localFileHash = AppHelper.toHex(md5.digest());
                } catch (Exception e) {
                    e.printStackTrace();
                    NsLog.e("FileUtil", "getFileHash occur exception ： " + e.toString());
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            NsLog.e("FileUtil", "fis.close() exception ： " + e.toString());
                        }
                    }
                }
            }
            NsLog.d(tag, "localFileHash: " + localFileHash + ", filehash: " + hash);

            // This comparison is case-sensitive and tolerates null: a null hash never equals the
            // local value, so a download starts. copyBksFromSdcard, by contrast, compares ignoring
            // case, so a digest differing here only in letter case triggers a download that still
            // passes its check.
            if (!localFileHash.equals(hash)) {
                // The file is written to DownloadPaths.DOWNLOAD_DIR, not to the files directory.
                // It reaches its final place only through the listener's copy.
                DownloadManager.getInstance().download(new DownloadRequest.Builder()
                        .setDirectory(new File(DownloadPaths.DOWNLOAD_DIR))
                        .setFileName("nsky.bks")
                        .setUrl(url)
                        .build(), url, downloadListener);
            }
            // Returns 1 as soon as a URL is present, whether the file already matched or a
            // download was only requested. A failed download is seen only by onError.
            return 1;
        }

        return 0;
    }

    /**
     * Anonymous inner class, so it holds this handler and reaches its tag, hash and context
     * through SslCertHandler.this when onComplete runs.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onError(DownloadError downloadError) {
            // Errors are only logged, and any existing local nsky.bks is left as it was.
            NsLog.e(tag, "download ssl cert error: " + downloadError.toString());
        }

        @Override
        public void onComplete() {
            try {
                copyBksFromSdcard(SslCertHandler.this);
            } catch (IOException e) {
                NsLog.e(tag, "copy file to filedir error: " + e.toString());
            }
        }
    };

    static void copyBksFromSdcard(SslCertHandler h) throws IOException {
        NsLog.d(h.tag, "copy nsky.bks from sdcard to fileDir ");

        // Built by concatenation, so it names the downloaded file only if DOWNLOAD_DIR ends with a
        // path separator.
        File sourceFile = new File(DownloadPaths.DOWNLOAD_DIR + "nsky.bks");
        File targetFile = new File(h.context.getFilesDir(), "nsky.bks");

        String sourceHash = fileHash(sourceFile);
        // An empty expected hash or any mismatch returns without copying, leaving the existing
        // target untouched. The hex comparison ignores case.
        if (TextUtils.isEmpty(h.hash) || !h.hash.equalsIgnoreCase(sourceHash)) {
            NsLog.e(h.tag, "downloaded nsky.bks hash mismatch, filehash: " + h.hash + ", downloadedHash: " + sourceHash);
            return;
        }

        CommonUtils.copyRecursively(sourceFile, targetFile);
    }

    /**
     * Computes the MD5 of the whole file as hex via AppHelper.toHex. A missing MD5 provider is
     * rethrown as IOException, so callers handle one exception type. The stream is closed in
     * finally on every path.
     */
    private static String fileHash(File file) throws IOException {
        InputStream fis = new FileInputStream(file);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                if (length > 0) {
                    md5.update(buffer, 0, length);
                }
            }
            return AppHelper.toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.toString());
        } finally {
            fis.close();
        }
    }

}
