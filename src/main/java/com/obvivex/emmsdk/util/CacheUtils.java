package com.obvivex.emmsdk.util;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the raw bytes of the last server reply per command and request parameters in the app's
 * cache directory, so a screen can show the last answer before (or without) the network one.
 */
public class CacheUtils {

    private static final String TAG = "CacheUtils";
    private static final String CACHE_DIR = "emm_reply_cache";
    /** The message list command, whose cached replies carry each message's status. */
    private static final int CMD_MSG_LIST = 4010;

    private static final Pattern MESSAGE_BLOCK = Pattern.compile("<Message>.*?</Message>", Pattern.DOTALL);
    private static final Pattern MESSAGE_STATUS = Pattern.compile("<MessageStatus>[^<]*</MessageStatus>");

    public static synchronized void saveCache(Context context, int command, RequestParams params, byte[] data) {
        if (context == null || data == null) {
            return;
        }
        File file = cacheFile(context, command, params);
        if (file == null) {
            return;
        }
        write(file, data);
    }

    /** The cached reply, or null when there is none. */
    public static synchronized byte[] loadCache(Context context, int command, RequestParams params) {
        if (context == null) {
            return null;
        }
        File file = cacheFile(context, command, params);
        return file == null ? null : read(file);
    }

    /** Same as loadCache; the app list screens read the cache under this name. */
    public static byte[] getCache(Context context, int command, RequestParams params) {
        return loadCache(context, command, params);
    }

    /**
     * Sets the status of the message with this uuid in every cached message list, so a list
     * read from the cache shows it as the server now has it.
     */
    public static synchronized void updateMsgStatus(Context context, String uuid, String status) {
        if (context == null || uuid == null || status == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        String uuidTag = "<Uuid>" + uuid + "</Uuid>";
        for (File file : files) {
            if (!file.getName().startsWith(CMD_MSG_LIST + "_")) {
                continue;
            }
            byte[] data = read(file);
            if (data == null) {
                continue;
            }
            String xml = new String(data, java.nio.charset.Charset.forName("UTF-8"));
            Matcher blocks = MESSAGE_BLOCK.matcher(xml);
            StringBuffer out = new StringBuffer();
            boolean changed = false;
            while (blocks.find()) {
                String block = blocks.group();
                if (block.contains(uuidTag)) {
                    block = MESSAGE_STATUS.matcher(block)
                            .replaceFirst("<MessageStatus>" + Matcher.quoteReplacement(status) + "</MessageStatus>");
                    changed = true;
                }
                blocks.appendReplacement(out, Matcher.quoteReplacement(block));
            }
            blocks.appendTail(out);
            if (changed) {
                write(file, out.toString().getBytes(java.nio.charset.Charset.forName("UTF-8")));
            }
        }
    }

    private static File cacheFile(Context context, int command, RequestParams params) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            NsLog.e(TAG, "cannot create cache dir " + dir);
            return null;
        }
        String key = params == null || params.values == null ? "" : params.values.toString();
        return new File(dir, command + "_" + Integer.toHexString(key.hashCode()));
    }

    private static byte[] read(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            NsLog.e(TAG, "read cache exception:" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void write(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            NsLog.e(TAG, "write cache exception:" + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
