/*
 * Sends HTTP requests described by StatHttpRequest through HttpURLConnection and returns the
 * status, headers and body in a StatHttpResponse. execute picks a path by request type: POST and
 * PUT go through executeWithBody, which writes a payload, and every other type goes through
 * executeSimple. Both paths get their connection from openConnection. That method builds the URL,
 * installs the SNI socket factory and a host check for https, and calls configure to set the
 * method, timeouts and headers before anything is sent. readResponse then records the reply and
 * closes the stream.
 */
package taurus;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Http客户端工具类
 */
final class HttpClient2 {

    static {
        // Sets the JDK property that permits restricted request headers such as Host to be set
        // with setRequestProperty; SniSocketFactory reads the Host header.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    private String readString(InputStream inputStream) throws IOException {
        // The reader uses the platform default charset. Each pass appends up to 4096 chars, and
        // the loop ends when read returns -1.
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
        final int BUFFER_SIZE = 1024 * 4;
        StringBuilder sb = new StringBuilder(128);
        char[] buf = new char[BUFFER_SIZE];
        int read;

        try {
            while ((read = buffer.read(buf, 0, BUFFER_SIZE)) > 0) {
                sb.append(buf, 0, read);
            }
        } finally {
            buffer.close();
        }

        return sb.toString();
    }

    private void readResponse(HttpURLConnection urlConnection, StatHttpResponse res) throws IOException {
        InputStream inputStream = null;
        try {
            // Status and headers are stored for every code, but the body is read only for 200, so
            // a 204 or 500 leaves body unset.
            int code = urlConnection.getResponseCode();
            res.statusCode = code;
            res.headers = urlConnection.getHeaderFields();
            if (code == HttpURLConnection.HTTP_OK) {
                String encoding = urlConnection.getContentEncoding();
                // Compressed replies are unwrapped here, matching the Accept-Encoding gzip header
                // that configure sends.
                if (encoding != null && encoding.contains("gzip")) {
                    inputStream = new GZIPInputStream(urlConnection.getInputStream());
                } else {
                    inputStream = urlConnection.getInputStream();
                }
                res.body = readString(inputStream);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Runs last in configure, so an entry here replaces a default header of the same name, such as
     * User-Agent.
     */
    private void applyHeaders(StatHttpRequest req, HttpURLConnection urlConnection) {
        if (StringUtils5.isEmpty(req.headers)) {
            return;
        }

        for (Map.Entry<String, String> entry : req.headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private StatHttpResponse executeWithBody(StatHttpRequest req) throws IOException {
        HttpURLConnection urlConnection = openConnection(req);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        StatHttpResponse res = new StatHttpResponse();
        OutputStream out = null;
        byte[] data = null;
        String text;
        int len;

        try {
            // The payload follows the same test configure used for the POST Content-Type. A gzip
            // body is compressed by gzipCompress, a plain body is sent as it is, and otherwise
            // buildQueryString's output becomes the body; an empty result sends nothing.
            if (req.options.hasBody() && req.options.gzip) {
                data = req.gzipCompress(req.options.body);
                if (data == null) {
                    data = null; // compress failed
                }
            } else {
                if (req.options.hasBody()) {
                    text = req.options.body;
                } else {
                    text = req.buildQueryString();
                }
                if (!StringUtils5.isEmpty(text)) {
                    // getBytes encodes with the platform default charset.
                    data = text.getBytes();
                } else {
                    data = null;
                }
            }
            if (data != null) {
                len = data.length;
                // Content-Length has to be set before connect, because request headers cannot
                // change once the connection is open.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(len));
            }
            urlConnection.connect();
            // With no data, no output stream is opened and the request goes out without a body.
            if (data != null) {
                out = urlConnection.getOutputStream();
                out.write(data);
                out.flush();
            }
            readResponse(urlConnection, res);
        } finally {
            // The output stream is closed even when writing or reading throws, and the exception
            // still reaches execute's caller.
            if (out != null) {
                out.close();
            }
        }

        return res;
    }

    private void configure(StatHttpRequest req, HttpURLConnection urlConnection) throws IOException {
        // Type codes: 1 GET, 2 POST, 3 PUT, 4 DELETE; any other value leaves HttpURLConnection's
        // default method, GET.
        switch (req.type) {
            case 1:
                urlConnection.setRequestMethod("GET");
                break;
            case 3:
                urlConnection.setRequestMethod("PUT");
                break;
            case 4:
                urlConnection.setRequestMethod("DELETE");
                break;
            case 2:
                urlConnection.setRequestMethod("POST");
                String type;
                // This is the same test executeWithBody uses, so Content-Type and Content-Encoding
                // describe the bytes it actually writes.
                if (req.options.hasBody() && req.options.gzip) {
                    type = "application/octet-stream";
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                } else {
                    type = "application/x-www-form-urlencoded";
                }
                urlConnection.setRequestProperty("Content-Type", type);
                break;
            default:
                break;
        }
        // The limits are 20 s to connect and 60 s per read; exceeding either throws out of
        // execute.
        urlConnection.setConnectTimeout(20000);
        urlConnection.setReadTimeout(60000);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("accept", "*/*");
        urlConnection.setRequestProperty("connection", "Keep-Alive");
        urlConnection.setRequestProperty("Accept-Encoding", "gzip"); // 接受gzip格式
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; MI 4W Build/MMB29M; wv) "
                + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.81 Mobile "
                + "Safari/537.36");

        applyHeaders(req, urlConnection);
    }

    private StatHttpResponse executeSimple(StatHttpRequest req) throws IOException {
        // No output is enabled here, so any parameters have to be in the URL already, placed there
        // by openConnection.
        HttpURLConnection urlConnection = openConnection(req);
        StatHttpResponse res = new StatHttpResponse();

        urlConnection.connect();
        readResponse(urlConnection, res);

        return res;
    }

    private HttpURLConnection openConnection(StatHttpRequest req) throws IOException {
        String url;

        // GET and DELETE carry their parameters in the URL
        if (req.type != 1 && req.type != 4) {
            url = req.url;
        } else {
            url = req.getUrlWithParams();
        }

        URL host = new URL(url);
        HttpURLConnection urlConnection;
        // URLs with the https scheme take the TLS branch; redirects are then not
        // followed automatically.
        if ("https".equalsIgnoreCase(host.getProtocol())) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) host.openConnection();
            urlConnection = httpsConnection;
            httpsConnection.setInstanceFollowRedirects(false);
            // The factory gets this connection so it can read a Host request header when choosing
            // the TLS server name.
            httpsConnection.setSSLSocketFactory(new SniSocketFactory(httpsConnection));
            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The certificate is checked against req.getHost(), not the hostname the
                    // connection passes in.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(req.getHost(), session);
                }
            });
        }else {
            urlConnection = (HttpURLConnection) host.openConnection();
        }

        // configure runs before connect, because the request method and properties can only be set
        // on a connection that is not yet open.
        configure(req, urlConnection);

        return urlConnection;
    }

    public final StatHttpResponse execute(StatHttpRequest req) throws IOException {
        // A request without a URL fails with NullPointerException before any connection is opened.
        if (!req.hasUrl()) {
            throw new NullPointerException("req url must not be null");
        }

        StatHttpResponse res;
        switch (req.type) {
            case 2:
            case 3:
                res = executeWithBody(req);
                break;
            case 1:
            case 4:
                res = executeSimple(req);
                break;
            // Unknown type codes are sent like GET and DELETE, with no payload.
            default:
                res = executeSimple(req);
                break;
        }

        return res;
    }

    /**
     * SSLSocketFactory for https connections: the overload that wraps an existing socket drops
     * that socket and builds a new TLS socket carrying the SNI name.
     */
    class SniSocketFactory extends SSLSocketFactory {
        private HttpsURLConnection connection;

        public SniSocketFactory(HttpsURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException,
                UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String address, int port,
                                   InetAddress localAddress, int localPort) throws IOException,
                UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port,
                                   InetAddress localAddress, int localPort) throws IOException {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        /**
         *This method enables Server Name Indication
         *@param socket
         *the original socket connection
         *@param host
         *the host we want to connect
         *@param port
         *@param autoClose
         *@return a new SSL wrapped plain socket
         *@throws java.io.IOException
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {

            // A Host header set on the connection replaces the URL's host, both as the SNI name
            // and in the hostname check below.
            String connectionHost = connection.getRequestProperty("Host");
            if (null != connectionHost) {
                host = connectionHost;
            }
            Log.i("ContentValues", "customized createSocket host is: " + host);

            // Only the remote address is kept: the plain socket is closed when autoClose is set,
            // and a new TLS socket is opened to the same address and port.
            InetAddress address = socket.getInetAddress();
            if (autoClose) {
                socket.close();
            }
            SSLCertificateSocketFactory csf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            SSLSocket ssl = (SSLSocket) csf.createSocket(address, port);

            //enable TLSv1.1/1.2 if available
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // JELLY_BEAN_MR1 is API 17. Older versions try a setHostname method by reflection and
            // carry on without SNI if that fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Log.i("ContentValues", "Setting SNI hostname");
                csf.setHostname(ssl, host);
            } else {
                Log.d("ContentValues", "No documented SNI support on Android < 4.2, trying with reflection");
                try {
                    java.lang.reflect.Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, host);
                } catch (Exception e) {
                    Log.w("ContentValues", "SNI not useable", e);
                }
            }

            // verify hostname
            SSLSession session = ssl.getSession();
            // getSession above starts the handshake if it has not run yet, so the certificate
            // checked here is the server's; on a mismatch the socket is closed before the throw.
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            if (!hv.verify(host, session)) {
                ssl.close();
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }

            Log.i("ContentValues", "Established " + session.getProtocol() + " connection with " + session.getPeerHost() +
                    " using " + session.getCipherSuite());

            return ssl;
        }
    }
}
