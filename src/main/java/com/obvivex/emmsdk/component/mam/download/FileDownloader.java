/*
 * Downloads a URL over HTTPS into a local file with resume support, and separately posts byte
 * payloads to a server. Resume state lives in the shared PluginMapper map keyed by URL: a
 * PackageEntry whose offset is the byte count already written and whose name holds the
 * Last-Modified value. The constructor reads that entry, canResume checks it against the response
 * headers and the file length, and readResponse writes the body and then saves or removes the
 * entry. download runs these steps on an instance, while downloadFile repeats them on a fresh
 * instance after deleting any existing file. postData uses openPostConnection and readUploadResult
 * and touches none of the download state.
 */
package com.obvivex.emmsdk.component.mam.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.plugin.PluginMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    /**
     * Running count of bytes in the file, starting from the resume offset or zero; saveCache
     * stores it as the next offset.
     */
    private long downloadedBytes;
    /**
     * Expected final file size, or -1 when the response has no Content-Length.
     */
    private long contentLength;
    /**
     * Last-Modified header of the current response, saved as the entry's name so canResume can
     * compare it next time.
     */
    private String lastModified;
    private Context context;
    /**
     * Resume record read once at construction, so removing the map entry later does not clear this
     * field.
     */
    private PluginMapper.PackageEntry cacheEntry;
    private Bundle extras;
    private String url;

    public FileDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
        this.cacheEntry = PluginMapper.getPluginMap().get(this.url);
    }

    /**
     * Must run before the connection connects, since request properties can't be set afterwards.
     * Asking for an identity encoding keeps the body uncompressed, so the byte count checked
     * against Content-Length covers the same bytes written to the file.
     */
    private void configure(HttpURLConnection connection) throws ProtocolException {
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Connection", "keep-alive");
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setRequestProperty("User-agent","Mozilla/4.0");
        connection.setRequestProperty("Accept-Encoding", "identity");

    }


    /**
     * Returns true only when a 200 or 206 response is read to the end and its length matches; each
     * error is logged and turned into false.
     */
    public boolean download(File downloadfile) {

        // 创建一个文件，用于写入下载文件
        if (!downloadfile.exists()) {
            try {
                downloadfile.createNewFile();// 新建文件
            } catch (IOException e) {
                NsLog.e("FileDownloader", "exception:" + e);
                return false;
            }
        }

        HttpsURLConnection connection = null;
        boolean canResume = false;
        try {
            URL url = new URL(this.url);

            // The cast means a URL that does not open an HttpsURLConnection throws here and ends
            // in the catch below, returning false.
            connection = (HttpsURLConnection) url.openConnection();

            configure(connection);

            // 检查该文件是否支持断点续传
            if (cacheEntry != null) {
                NsLog.d("FileDownloader", "存在下载记录，尝试使用断点续传");
                try {
                    // Reading headers inside canResume sends the plain request, so a resumed
                    // download needs a fresh connection to which the Range header can still be
                    // added.
                    canResume = canResume(connection, downloadfile);
                } catch (IOException e) {
                    NsLog.e("FileDownloader", "exception:" + e);
                    connection.disconnect();
                    return false;
                }
                if (canResume) {
                    NsLog.d("FileDownloader", "该文件支持断点续传，继续下载！");
                    connection.disconnect();
                    // The new request asks for the rest of the file from the stored offset; for
                    // example, an offset of 30720 sends "bytes=30720-".
                    connection = (HttpsURLConnection) url.openConnection();

                    // 重新配置连接参数
                    configure(connection);
                    // 设置请求头
                    connection.setRequestProperty("Range", "bytes=" + cacheEntry.offset + "-");
                } else {
                    NsLog.d("FileDownloader", "该文件不支持断点续传，重新下载！");
                    // 删除该文件 重新下载
                    downloadfile.delete();
                    // Truncating the file and dropping the record makes the transfer start at byte
                    // zero; readResponse also seeks to zero because canResume is false.
                    downloadfile.createNewFile();
                    PluginMapper.getPluginMap().remove(this.url);
                }
            } else {
                NsLog.d("FileDownloader", "第一次下载文件，开始下载");
            }

            // 获取头内容资料
            String lastmodify = connection.getHeaderField("Last-Modified");
            // On a resumed connection, fetching this header is what sends the ranged request; the
            // value is kept for saveCache.
            if (lastmodify != null) {
                lastModified = lastmodify;
            }

            // Any status other than 200 or 206 returns false, and the finally block disconnects in
            // every case.
            int responseCode = connection.getResponseCode();
            NsLog.i("FileDownloader", "1.4#responseCode:" + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                return this.readResponse(connection, downloadfile, canResume);
            } else {
                return false;
            }
        } catch (Exception e) {
            NsLog.e("FileDownloader", "exception:" + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the body into the file at the resume offset or at zero, then decides from the byte
     * count whether the download finished. Exceptions from opening the file or parsing headers
     * propagate to the caller, which logs them and fails.
     */
    private boolean readResponse(HttpsURLConnection connection, File downloadfile, boolean canResume) throws IOException {

        // 以读写模式打开文件
        RandomAccessFile randomFile = null;
        InputStream input = null;
        try {
            randomFile = new RandomAccessFile(downloadfile, "rw");
            input = connection.getInputStream();

            // 获得文件流的总大小
            String lengthHeader = connection.getHeaderField("Content-Length");
            // A non-numeric Content-Length throws NumberFormatException here, which the caller's
            // catch turns into failure.
            contentLength = lengthHeader != null ? Long.parseLong(lengthHeader.trim()) : -1;
            NsLog.i("FileDownloader", "responseLen#" + contentLength);

            // Appending needs the server to have honored the Range; a plain 200 reply restarts
            // writing at byte zero. For a 206 reply, Content-Length counts only the remaining
            // part, so the offset is added: offset 30720 with Content-Length 10000 expects 40720
            // bytes in total.
            if (canResume && cacheEntry != null && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                NsLog.d("FileDownloader", "断点续传位置：" + cacheEntry.offset);
                randomFile.seek(cacheEntry.offset);
                downloadedBytes = cacheEntry.offset;
                if (contentLength >= 0) {
                    contentLength += downloadedBytes;
                }
            } else {
                randomFile.seek(0);
                downloadedBytes = 0;
            }

            // 存储缓存空间
            byte[] buffer = new byte[512];
            // Reads go through a 512-byte buffer, so the counter advances by at most 512 per step.
            int length = 0;

            if (extras == null) {
                extras = new Bundle();
            }


            while (true) {
                try {
                    // A read failure such as a closed socket records the bytes written so far, so
                    // a later call can resume from them, and returns false.
                    length = input.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    //系统抛出 socket关闭异常 即当前断点续传下载重置 待下次下载时重新续传
                    saveCache();
                    input.close();
                    randomFile.close();
                    return false;
                }
                if (length == -1) {
                    break;
                }
                randomFile.write(buffer, 0, length);
                this.downloadedBytes += length;
                // Progress reaches the map only through saveCache on the failure paths; this
                // checkpoint test stores nothing.
                this.shouldSaveProgress(this.downloadedBytes);
            }


            input.close();
            randomFile.close();

            // When the length is known, a short or long transfer counts as a failure.
            if (contentLength >= 0 && downloadedBytes != contentLength) {
                // A resumable or brand-new download keeps its partial state for the next try; an
                // entry that was found not resumable is dropped instead.
                NsLog.d("FileDownloader", "文件下载中断");
                if (cacheEntry != null) {
                    if (!canResume) {
                        NsLog.d("FileDownloader", "站点不支持断点续传，移除缓存项");
                        PluginMapper.getPluginMap().remove(this.url);
                    } else {
                        this.saveCache();
                    }
                } else {
                    this.saveCache();
                }
                return false;
            } else {
                NsLog.d("FileDownloader", "文件下载成功，移除缓存项");
                // Success also covers an unknown length (-1), since the check above applies only
                // when a length was given. Removing the record makes the next download of this URL
                // start fresh.
                PluginMapper.getPluginMap().remove(this.url);
                return true;
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } finally {
                if (randomFile != null) {
                    randomFile.close();
                }
            }
        }
    }

    /**
     * All three must hold: the Last-Modified header equals the stored name, Accept-Ranges is
     * exactly "bytes", and the stored offset equals the file's current length. For example, an
     * offset of 61440 against a 50000-byte file returns false and forces a restart.
     */
    private boolean canResume(HttpURLConnection connection, File libraryFile) throws IOException {
        String lastmodify = connection.getHeaderField("Last-Modified");
        String range = connection.getHeaderField("Accept-Ranges");
        // 检查该文件支持断点续传
        if (lastmodify != null && cacheEntry != null && lastmodify.equals(cacheEntry.name)
                && range != null && range.equals("bytes") && cacheEntry.offset == libraryFile.length()) {
            return true;
        } else {
            return false;
        }
    }

    private void saveCache() {
        // Nothing is stored when no bytes were written, so every entry this method saves has a
        // non-zero offset. An existing entry for the URL is replaced.
        if (this.downloadedBytes != 0) {
            PluginMapper.PackageEntry pe = new PluginMapper.PackageEntry();
            pe.offset = this.downloadedBytes;
            pe.name = this.lastModified;
            PluginMapper.getPluginMap().put(this.url, pe);
        }
    }


    // 判断当前进度是否处于每30KB的保存点
    private boolean shouldSaveProgress(long currentBytes) {
        // True when the count lies within the first 512 bytes past a multiple of 30720. For
        // example, 30720 gives 0 and true, while 31232 gives 512 and false. Both branches use the
        // same formula, so the network type doesn't change the result.
        boolean flag = false;
        if (NetworkUtil.isWifiNetworkAvailable(this.context)) {
            flag = currentBytes % (1024 * 30) < 512;
        } else {
            flag = currentBytes % (1024 * 30) < 512;
        }
        return flag;
    }

    /**
     * Returns the full file path on success or null on any failure; it follows the same steps as
     * download on a new instance.
     */
    public static String downloadFile(Context context, String _url, String path, String filename) {

        NsLog.d("FileDownloader", "Wallpaper DOWNLOAD URL:" + _url);

        // The path is joined to the storage root with no separator added, so it carries its own
        // slashes; for example, "/a/" plus "b.jpg" gives root + "/a/b.jpg".
        String tempPath = Environment.getExternalStorageDirectory().getPath() + path;
        File fe = new File(tempPath);
        //如果目录不存在
        if (!fe.isDirectory()) {
            fe.mkdirs();
        }

        FileDownloader fd = new FileDownloader(context, _url);


        String filepath = tempPath + filename;
        File downloadfile = new File(filepath);


        // 如果文件已经存在则删除
        if (downloadfile.exists()) {
            // After this delete the file length is zero, so a record saved by saveCache (always a
            // non-zero offset) fails canResume's length check and the download restarts from the
            // beginning.
            downloadfile.delete();
        }
        // 创建一个文件，用于写入下载文件
        if (!downloadfile.exists()) {
            try {
                downloadfile.createNewFile();// 新建文件
            } catch (IOException e) {
                NsLog.e("FileDownloader", "exception:" + e);
                return null;
            }
        }


        boolean success = false;
        HttpsURLConnection connection = null;
        boolean canResume = false;
        try {
            URL url = new URL(fd.url);

            connection = (HttpsURLConnection) url.openConnection();

            fd.configure(connection);

            // 检查该文件是否支持断点续传
            if (fd.cacheEntry != null) {
                NsLog.d("FileDownloader", "存在下载记录，尝试使用断点续传");
                try {
                    // Reaching the instance's private members works here because this static
                    // method is in the same class.
                    canResume = fd.canResume(connection, downloadfile);
                } catch (IOException e) {
                    NsLog.e("FileDownloader", "exception:" + e);
                    connection.disconnect();
                    return null;
                }
                if (canResume) {
                    NsLog.d("FileDownloader", "该文件支持断点续传，继续下载！");
                    connection.disconnect();
                    // As in download, this fresh connection exists so the Range header can be
                    // added before the request is sent.
                    connection = (HttpsURLConnection) url.openConnection();

                    // 重新配置连接参数
                    fd.configure(connection);
                    // 设置请求头
                    connection.setRequestProperty("Range", "bytes=" + fd.cacheEntry.offset + "-");
                } else {
                    NsLog.d("FileDownloader", "该文件不支持断点续传，重新下载！");
                    // 删除该文件 重新下载
                    downloadfile.delete();
                    downloadfile.createNewFile();
                    PluginMapper.getPluginMap().remove(fd.url);
                }
            } else {
                NsLog.d("FileDownloader", "第一次下载文件，开始下载");
            }

            // 获取头内容资料
            String lastmodify = connection.getHeaderField("Last-Modified");
            if (lastmodify != null) {
                fd.lastModified = lastmodify;
            }

            int responseCode = connection.getResponseCode();
            NsLog.i("FileDownloader", "1.4#responseCode:" + responseCode);

            // Only 200 or 206 goes on to reading; any other status returns null after the finally
            // block disconnects.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                success = fd.readResponse(connection, downloadfile, canResume);
            } else {
                return null;
            }
        } catch (Exception e) {
            NsLog.e("FileDownloader", "exception:" + e);
            return null;
        } finally {

            if (connection != null) {
                connection.disconnect();
            }

        }

        // Failures that return false from readResponse land here and also yield null.
        if (success) {
            return filepath;
        } else {
            return null;
        }
    }

    /**
     * 发送数据到服务器，得到服务器回复
     *
     * @param data 要发送的数据
     * @param url  要发送到的url地址
     */
    public static void postData(Context context, String url, byte[] data) {
        // Fire-and-forget: every error is logged and swallowed, and the response text read below
        // is only logged, never returned to the caller.
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = openPostConnection(context, url);
            out = connection.getOutputStream();

            // 往服务器写数据
            out.write(data);
            out.flush();
            out.close();

            readUploadResult(connection);
        } catch (Exception e) {
            NsLog.d("FileDownloader","httpConnect: " + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    NsLog.d("FileDownloader","httpConnect: " + e.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Picks the connection class from the URL's protocol; both kinds get the same POST settings
     * and a JSON content type, whatever the payload holds.
     */
    private static HttpURLConnection openPostConnection(Context context, String url) throws Exception {

        HttpURLConnection connection;

        URL urlObj = new URL(url);
        if (urlObj.getProtocol().equals("https")) {

            connection = (HttpsURLConnection) urlObj.openConnection();
        } else {

            connection = (HttpURLConnection) urlObj.openConnection();
        }

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("connection", "Keep-Alive");
        // Output must be enabled before getOutputStream is called, which setDoOutput above takes
        // care of.
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

        return connection;
    }

    /**
     * 读取上传结果
     *
     * @return 返回读取的结果
     */
    private static String readUploadResult(HttpURLConnection connection) {

        // Starts empty so that a failed read returns an empty string rather than null.
        String result = "";
        BufferedReader buff = null;
        try {

            InputStream input = connection.getInputStream();
            InputStreamReader in = new InputStreamReader(input);
            buff = new BufferedReader(in);

            String s;
            while ((s = buff.readLine()) != null) {
                // Line terminators are dropped when lines are joined, so a body of "a\nb" becomes
                // "ab".
                result = result + s;
            }
            NsLog.d("FileDownloader","------上传结果----------" + result);

        } catch (Exception e) {
            NsLog.e("FileDownloader", "get upload result error:" + e.toString());
        } finally {
            if (buff != null) {
                try {
                    buff.close();
                } catch (IOException e) {
                    NsLog.e("FileDownloader", "get upload result error:" + e.toString());
                }
            }
        }
        // Closing the reader also closes the connection's input stream it wraps.
        return result;
    }

}
