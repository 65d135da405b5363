/*
 * Sends a crash report over HTTP. upload opens one POST connection and writes each text field,
 * then each file, as a part of a multipart/form-data body. The parts are split by a fixed
 * boundary, and the body ends with the closing boundary. It then reads back the reply as text. Any
 * exception along the way is printed and turned into an empty string, and the finally block
 * disconnects the connection whenever it was opened.
 */
package cn.norvavio.moffice.plugin.app.crash;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts form fields and files to a url as one multipart/form-data request, and gives back the
 * server's answer; "" when the request fails.
 */
public final class FileUploader {

    /**
     * Separates the parts of the body. The same string must appear in the Content-Type header and,
     * prefixed with "--", before each part. After the last part it gets "--" appended as well.
     */
    private static final String BOUNDARY = "----CrashReportBoundary7d4a6d158c9";

    private FileUploader() {
    }

    /**
     * @param fields form field name to value
     * @param files  form field name to the path of the file sent under it
     */
    public static String upload(String url, Map<String, String> fields, Map<String, String> files) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Waits up to 15 s to connect and 30 s for each read; a timeout throws and the method
            // answers "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A null map sends no parts of that kind; with both maps null the body holds only the
            // closing boundary line.
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    // The value goes out as UTF-8 bytes, and String.valueOf turns a null value
                    // into the four letters null.
                    out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            if (files != null) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    File f = new File(file.getValue());
                    out.writeBytes("--" + BOUNDARY + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\n");
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                    // File content is copied in 8 KiB chunks and the stream is closed even when a
                    // read fails. A missing or unreadable file throws, which drops the whole
                    // request and answers "".
                    InputStream in = new FileInputStream(f);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    out.writeBytes("\r\n");
                }
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();

            // Status codes of 400 and up are read from the error stream, so the server's error
            // text still comes back. getErrorStream may give null, which is answered with "".
            InputStream response = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            if (response == null) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = response.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            response.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
