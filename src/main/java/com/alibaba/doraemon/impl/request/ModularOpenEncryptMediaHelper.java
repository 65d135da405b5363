/*
 * Downloads encrypted media to a file in the app cache and decrypts it with the encryption module.
 * downloadAndDecrypt runs on the IO executor and resolves the url with MediaUrlResolver2. fetch
 * streams the response to a ".download" file and posts progress. The SDK then writes the plain
 * file beside it, and the encrypted file is deleted in both of its outcomes. Every outcome reaches
 * the caller through post, which runs the callback on the main handler. A null code there means
 * success.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import taurus.DownloadCallback;
import taurus.FileUtils2;
import taurus.MediaUrlResolver2;
import taurus.TaurusManager;

/**
 * File steps of the open-encryption media downloads.
 */
public class ModularOpenEncryptMediaHelper {

    private ModularOpenEncryptMediaHelper() {
    }

    /** Writes the whole stream into the file; false when it can't be written. */
    public static boolean inputStream2file(InputStream inputStream, File file) {
        // Null arguments fail without touching the file system.
        if (inputStream == null || file == null) {
            return false;
        }
        try {
            FileUtils2.writeToFile(inputStream, file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads url (a media id is resolved to its URL first) into the cache and decrypts it with
     * the module's encryption engine; secretKey, when given, is the file's content key
     * (open_crypto_cwk), else the url carries it. The callback gets progress, then the decrypted
     * file's path or an error code ("-1" for a failed download) and reason, on the main thread.
     */
    public static void downloadAndDecrypt(final String url, final String secretKey, final DownloadCallback<String> callback) {
        // Even an empty url is reported asynchronously on the main thread, like every other
        // outcome.
        if (TextUtils.isEmpty(url)) {
            post(callback, null, "-1", "url is empty");
            return;
        }
        ThreadPool.getInstance().getIoExecutorLegacy().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(TaurusManager.getApplication().getCacheDir(), "open_encrypt_media");
                // The result of mkdirs is ignored; a missing directory surfaces as a fetch error.
                dir.mkdirs();
                // Masking with 0x7fffffff keeps the name non-negative: a hashCode of -5 gives
                // 2147483643. The same url always maps to the same pair of files.
                String name = String.valueOf(url.hashCode() & 0x7fffffff);
                File encrypted = new File(dir, name + ".download");
                // Any fetch failure is reported with code "-1" and its reason string.
                String error = fetch(MediaUrlResolver2.resolve(url), encrypted, callback);
                if (error != null) {
                    post(callback, null, "-1", error);
                    return;
                }
                final File decrypted = new File(dir, name);
                // Without a secret key the SDK gets null params.
                EncryptParams params = null;
                if (!TextUtils.isEmpty(secretKey)) {
                    params = new EncryptParams(0, null);
                    params.putExtension("open_crypto_cwk", secretKey);
                }
                OpenEncryptModule.getInstance().getEncryptSdk().decryptFileAsync(params, encrypted.getAbsolutePath(),
                        decrypted.getAbsolutePath(), new DownloadCallback<Void>() {
                            @Override
                            public void onSuccess(Void value) {
                                // The encrypted copy is removed either way; the decrypted file
                                // stays for the caller.
                                encrypted.delete();
                                post(callback, decrypted.getAbsolutePath(), null, null);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                encrypted.delete();
                                post(callback, null, code, reason);
                            }
                        });
            }
        });
    }

    private static void post(final DownloadCallback<String> callback, final String path, final String code, final String reason) {
        // No callback means nothing is posted, but the work itself still runs.
        if (callback == null) {
            return;
        }
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null code is taken as success, so every failure path must pass a non-null
                // code.
                if (code == null) {
                    callback.onSuccess(path);
                } else {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /** Writes the answer of url to target, reporting progress; null on success, else the reason. */
    private static String fetch(String url, File target, final DownloadCallback<String> callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // getResponseCode performs the connection and request.
            int code = connection.getResponseCode();
            // Anything outside 200 to 299 is a failure, reported as "http status" plus the code.
            if (code < 200 || code >= 300) {
                return "http status " + code;
            }
            // getContentLength gives -1 when the length is unknown, and that value reaches
            // onProgress as total.
            final long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (callback != null) {
                        // One progress post per read, each carrying the running byte count; a read
                        // fills at most 8192 bytes.
                        final long progress = done;
                        ThreadPool.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(total, progress);
                            }
                        });
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // A partial download is removed; the reason is the exception message, or "null" when
            // it has none.
            target.delete();
            return String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                // The connection is disconnected on every path, success or failure.
                connection.disconnect();
            }
        }
    }
}
