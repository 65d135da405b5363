/*
 * Sends a multipart/form-data POST built from a ViolationReport and judges success from the
 * response body. send opens an HTTP or HTTPS connection, writes through OutputWriter one part per
 * strategy and one per file, each opened by the boundary, then the closing boundary, and reads the
 * reply as text. setReport and setTimeout take effect only if called before send, which
 * disconnects at the end.
 */
package com.obvivex.emmsdk.core.upload;

import android.content.Context;
import android.util.Log;

import com.obvivex.emmsdk.consts.NsLog;


import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpUploader {

    private static final Charset CHARSET = Charset.forName("US-ASCII");
    private              byte[]  boundaryStart;
    private              byte[]  boundaryEnd;
    private              OutputWriter writer;
    private HttpURLConnection connection;
    private ViolationReport  report     = null;
    private Context context;
    private int timeout;

    public HttpUploader(Context context) {
        this.context = context;
    }

    public void setReport(final ViolationReport report) {
        this.report = report;
    }

    /**
     * Connect and read timeout in seconds; 0 keeps the defaults of 30 s to connect and 60 s to read.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    String boundary;

    public boolean send(final String url) {

        // The boundary is fixed; boundaryStart begins with CRLF so each part is separated from the
        // previous part's data, and boundaryEnd adds the trailing -- that closes the body.
        boundary = "-------AndroidUploadService";
        boundaryStart = ("\r\n--" + boundary + "\r\n")
                .getBytes(CHARSET);
        boundaryEnd = ("\r\n--" + boundary + "--\r\n")
                .getBytes(CHARSET);

        try {

            final URL uploadUrl = new URL(url);

            if(uploadUrl.getProtocol().equals("https")) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) uploadUrl
                        .openConnection();
                // HTTPS connections use the platform's default socket factory.
                httpsConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                connection = httpsConnection;
            }
            else {
                connection = (HttpURLConnection) uploadUrl
                        .openConnection();
            }

            String result = "";

            connection.setDoInput(true);
            connection.setDoOutput(true);
            // A timeout of 15 gives 15000 ms for both connect and read; 0 or a negative value
            // falls back to 30000 and 60000 ms.
            connection.setConnectTimeout(timeout > 0 ? timeout * 1000 : 30000);
            connection.setReadTimeout(timeout > 0 ? timeout * 1000 : 60000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            writer = new OutputWriter(connection.getOutputStream());

            if (report != null && !report.getStrategies().isEmpty()) {

                for(Strategy strategy : report.getStrategies()) {
                    writer.writeBytes(boundaryStart);
                    // Strategy 不带字段，参数名和值均写为 null
                    byte[] bytes =("Content-Disposition: form-data; name=\"" + null + "\"\r\n\r\n" + null).getBytes();
                    writer.writeBytes(bytes);
                }
            }

            if (report != null) {
                for (UploadItem2 f : report.getFiles()) {
                    writer.writeBytes(boundaryStart);
                    // Field name, file name and content type come from the item's params, and any
                    // param that was never set is written as the text null.
                    byte[] bytes = ("Content-Disposition: form-data; name=\"" + f.getParam("httpParamName") + "\"; filename=\""
                            + f.getParam("httpRemoteFileName")
                            + "\"\r\nContent-Type: " + f.getParam("httpContentType") + "\r\n\r\n").getBytes();
                    writer.writeBytes(bytes);

                    // The file is opened only here, so a missing file throws now and goes to the
                    // outer catch; the finally closes the stream even if writing fails.
                    FileInputStream fileStream = new FileInputStream(f.path);
                    try {
                        writer.writeStream(fileStream);
                    } finally {
                        fileStream.close();
                    }
                }
            }

            if (report != null) {
                writer.writeBytes(boundaryEnd);
            }

            try {
                // 读取服务器响应
                int code = connection.getResponseCode();
                Log.e("HttpUpload","错误码为" + code);
                InputStream is = null;
                // For status 400 and above the error stream is read so the body can be logged, and
                // result is cleared afterwards so the upload counts as failed.
                if (code >= 400) {
                    is = connection.getErrorStream();
                } else {
                    is = connection.getInputStream();
                }
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = "";
                result = "";
                while ((line = br.readLine()) != null) {
                    result +=line;
                }
                br.close();

                NsLog.i("HttpUpload", "------上传结果----------" + result);
                if (code >= 400) {
                    result = "";
                }
            } catch (Exception e) {
                NsLog.e("HttpUpload", "get upload result error:" + e.toString());
            }

            // Success means a non-empty reply containing the character 1 anywhere. For example,
            // {"result":1} passes. An unreadable reply or an error status leaves result empty, so
            // this returns false.
            if("".equals(result) || !result.contains("1")) {              
                return false;
            } 
            return true;
        }
        catch (Throwable e) {
            // Any failure, including checked IOExceptions from opening or writing, reaches the
            // caller unwrapped even though send declares none; the finally still disconnects.
            throw sneakyThrow(e);
        }
        finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked at runtime, so the original throwable is thrown
        // unchanged while the signature shows only RuntimeException.
        throw (T) thrown;
    }

}
