/*
 * HTTP and device-state helpers for an Android app, built on two client stacks. Instance methods
 * use HttpURLConnection: each first calls detectProxy, which may set mProxy to the system proxy on
 * a mobile network, then downloads into memory, a caller's stream, a String or a DOM Document, or
 * posts a file as multipart. Static methods use Apache HttpClient: getJson shares the pooled
 * client from the static initializer, while fetchText and postForString build a fresh client per
 * call. postForString keeps a session by reading and rewriting an internal file named "cookies"
 * through FileUtils. The rest report network, location-provider and Wi-Fi state.
 */
package org.oblavio.lib.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class HttpHelper {
    /**
     * Created once in the static block and shared by every getJson call; the thread-safe
     * connection manager lets several threads pool connections through it.
     */
    static HttpClient mHttpClient;
    /**
     * Null means a direct connection. Only detectProxy assigns it, and it never sets it back to
     * null, so a proxy found once is reused by this instance's later requests.
     */
    Proxy mProxy = null;
    Context mContext;

    public HttpHelper(Context context) {
        super();
        mContext = context;
    }

    /**
     * Opens the connection through mProxy if set (10 s connect, 30 s read), copies the body into
     * memory and returns it. Exceptions propagate to the caller. For an error status,
     * getInputStream throws an IOException instead of returning a body.
     */
    public byte[] fetchBytes(String urlString) throws Exception {
        InputStream is = null;
        byte[] response = null;

        // Must run before opening the connection, because it decides which openConnection branch
        // is taken.
        detectProxy();

        URL url = new URL(urlString);
        HttpURLConnection connection = null;
        if (mProxy != null) {
            connection = (HttpURLConnection) url.openConnection(mProxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        try {
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);// 10 sec
            connection.setReadTimeout(30000);// 30 sec
            connection.connect();
            is = connection.getInputStream();

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int ch;
            // read returns how many bytes it actually filled. Only that many are written, so a
            // 300-byte read writes 300 bytes, not the whole 1024-byte buffer.
            while ((ch = is.read(buffer)) != -1) {
                bytestream.write(buffer, 0, ch);
            }
            response = bytestream.toByteArray();
            is.close();
            bytestream.close();

        } catch (Exception e) {
            throw e;
        } finally {
            // is is still null if connect or getInputStream threw, hence the check before closing.
            if (is != null) {
                is.close();
            }
            connection.disconnect();
        }
        return response;
    }

    /**
     * Same request setup as fetchBytes, but chunks go straight into the caller's stream, so no
     * full copy is held in memory. os is closed only after a complete copy; if anything throws, it
     * stays open for the caller to handle.
     */
    public void fetchToStream(OutputStream os, String urlString)
            throws Exception {
        InputStream is = null;

        detectProxy();

        URL url = new URL(urlString);
        HttpURLConnection connection = null;
        if (mProxy != null) {
            connection = (HttpURLConnection) url.openConnection(mProxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        try {
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);// 10 sec
            connection.setReadTimeout(30000);// 30 sec
            connection.connect();
            is = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int ch;
            while ((ch = is.read(buffer)) != -1) {
                os.write(buffer, 0, ch);
            }
            is.close();
            os.close();
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
            connection.disconnect();
        }
    }

    /**
     * Changes mProxy only when there is an active, available mobile network and the system reports
     * a default proxy host. On Wi-Fi, with no network, or with a null host, the previous value is
     * kept.
     */
    private void detectProxy() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {

            if (ni.getType() == cm.TYPE_MOBILE) {
                String host = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (host != null) {
                    InetSocketAddress sa = new InetSocketAddress(host, port);
                    mProxy = new Proxy(Proxy.Type.HTTP, sa);
                }
            }
        }
    }

    /**
     * Decodes with the platform default charset, not one taken from the response. The empty string
     * covers a null array from fetchBytes.
     */
    public String fetchString(String urlString) throws Exception {
        byte[] results = fetchBytes(urlString);
        if (results != null)
            return new String(results, 0, results.length);
        return "";
    }

    /**
     * Network errors from fetchString propagate. Any builder or parse failure is swallowed and
     * yields null, so callers must null-check the result.
     */
    public Document fetchDocument(String urlString) throws Exception {
        Document document = null;
        String xmlData = fetchString(urlString);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If the parser rejects this feature, the exception is ignored and parsing continues with
        // the factory defaults.
        try {
            // Reject DOCTYPE declarations so remote XML cannot pull in external entities
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        // getBytes re-encodes with the same default charset fetchString used to decode, so the
        // bytes match the original for that charset.
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new ByteArrayInputStream(xmlData
                    .getBytes()));

        } catch (Exception e) {
        }
        return document;
    }

    /**
     * Sends one file as a multipart POST in a part named "uploadfile", using filePath as the
     * filename. It never throws: the result is either the response body or an error string made of
     * a fixed bracketed prefix plus the exception message, so callers must check the prefix to
     * tell a failure from a reply.
     */
    public String uploadFile(String uploadUrl, String filePath) {
        // Each part opens with PREFIX+BOUNDARY ("--*****") and the body closes with
        // PREFIX+BOUNDARY+PREFIX ("--*****--"), matching the boundary declared in Content-Type.
        String BOUNDARY = "*****";
        String PREFIX = "--";
        String LINEND = "\r\n";

        String result = "";

        detectProxy();

        try {
            URL url = new URL(uploadUrl);
            HttpURLConnection connection = null;
            if (mProxy != null) {
                connection = (HttpURLConnection) url.openConnection(mProxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            // Allow Inputs & Outputs
            connection.setDoInput(true);
            // Needed so getOutputStream can be used to write the request body.
            connection.setDoOutput(true);
            // Turns off response caching for this upload.
            connection.setUseCaches(false);

            // Enter the POST method
            connection.setRequestMethod("POST");
            // Content-Type="multipart/form-data;boundary=BOUNDARY"
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + BOUNDARY);

            // 开始写入数据
            DataOutputStream dos = new DataOutputStream(
                    connection.getOutputStream());

            // Builds the part header: the delimiter line, Content-Disposition, then an empty line
            // that ends the headers, so the raw file bytes follow directly. No per-part
            // Content-Type is sent.
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINEND);
            sb.append("Content-Disposition: form-data; name=\"uploadfile\";filename=\""
                    + filePath + "\"" + LINEND);
            sb.append(LINEND);

            // writeBytes keeps only the low eight bits of each char, so the header goes out as one
            // byte per character.
            dos.writeBytes(sb.toString()); // 写入参数数据

            InputStream is = new FileInputStream(filePath); // 读取文件
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            while ((bytes = is.read(bufferOut)) != -1) {
                dos.write(bufferOut, 0, bytes);
            }
            // The CRLF ends the file data before the closing delimiter line.
            dos.writeBytes(LINEND);

            dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEND);

            // 写参数结束
            is.close();

            // Flushing before getInputStream makes sure the whole body has been written before the
            // response is read.
            dos.flush();
            /*
             * 获取输出，判断上传结果
             */

            // 获取响应流
            InputStream input = connection.getInputStream();
            // Reads one byte at a time. toString below decodes with the platform default charset.
            int ch;

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            while ((ch = input.read()) != -1) {
                bytestream.write(ch);
            }
            result = bytestream.toString();
            connection.disconnect();
            input.close();
            bytestream.close();
        } catch (Exception e) {
            // Any failure, including a missing file or an error status, becomes the returned
            // string instead of an exception.
            result = "[数据错误]" + e.getMessage();
        }

        return result;
    }

    static {
        // Builds an HTTP/1.1, UTF-8 client with schemes for http on port 80 and https on port 443
        // over a thread-safe connection manager. If any step throws, a default client is used
        // instead, so this block never leaves mHttpClient null.
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);

            mHttpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            mHttpClient = new DefaultHttpClient();
        }
    }

    /**
     * Uses a new client on each call, with a 10 s connect and 30 s socket timeout. The status is
     * not checked, so an error page's body is returned like any other. Lines are read as UTF-8 and
     * each is followed by "\n", so the body "a\r\nb" becomes "a\nb\n". With no entity the result
     * is "".
     */
    public static String fetchText(String strURL) throws Exception {
        HttpClient httpClient = new DefaultHttpClient();
        // 连接超时
        HttpParams params = httpClient.getParams();
        // 连接超时时间
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        // Socket超时时间
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpGet httpGet = new HttpGet(strURL);
        HttpResponse response = httpClient.execute(httpGet);
        HttpEntity entity = response.getEntity();

        StringBuilder sb = new StringBuilder();

        if (entity != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    entity.getContent(), "UTF-8"), 8192);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        }
        return sb.toString();
    }

    /**
     * getProviders(true) lists only enabled providers, so this is true when at least one of them
     * is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager mLocationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> accessibleProviders = mLocationManager.getProviders(true);
        return (accessibleProviders != null && accessibleProviders.size() > 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        return checkNetwork(context, false);
    }

    /**
     * True only for a connected active network. Otherwise it returns false, first showing
     * NetworkNotice's dialog if showDialog is set. The initial true is always overwritten.
     */
    public static boolean checkNetwork(Context context, boolean showDialog) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();

        boolean flag = true;

        if (network != null && network.isConnected()) {
            flag = true;
        } else {
            if (showDialog) {
                NetworkNotice.showNoNetwork(context);
            }
            flag = false;
        }
        return flag;
    }

    /**
     * The timeouts are written into the shared client's own params, so they apply to every later
     * user of mHttpClient. On a 200 response the body is parsed as UTF-8 JSON, and a JSONException
     * propagates. Any other status returns null.
     */
    public static JSONObject getJson(String url)
            throws ClientProtocolException, IOException, JSONException {
        HttpClient httpClient = mHttpClient;
        HttpParams params = httpClient.getParams();
        // 连接超时时间
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        // Socket超时时间
        HttpConnectionParams.setSoTimeout(params, 30000);

        HttpGet httpget = new HttpGet(url);
        httpget.setParams(params);
        HttpResponse response = httpClient.execute(httpget);
        int stateCode = response.getStatusLine().getStatusCode();
        JSONObject jo = null;
        if (stateCode == HttpStatus.SC_OK) {
            String str = EntityUtils.toString(response.getEntity(), "UTF-8");
            jo = new JSONObject(str);
        } else if (response.getEntity() != null) {
            // 读完响应体, 把连接还给共用的连接池
            response.getEntity().consumeContent();
        }
        return jo;
    }

    /**
     * Malformed JSON in a 200 response raises JSONException, as in getJson.
     */
    public static JSONObject postForJson(Context ctx,
            List<NameValuePair> params, String url)
            throws ClientProtocolException, IOException, JSONException {
        String responseStr = postForString(ctx, params, url);
        // 非200时postForString返回null, 与getJson一样返回null
        return responseStr == null ? null : new JSONObject(responseStr);
    }

    /**
     * Uses a fresh client with 10 s and 30 s timeouts and form-encodes params as UTF-8 when they
     * are present. Any stored cookie text is sent verbatim as the Cookie header. Non-200 responses
     * return null without reading the body.
     */
    public static String postForString(Context context,
            List<NameValuePair> params, String url)
            throws ClientProtocolException, IOException {
        String responseStr = null;

        HttpParams httpParams = new BasicHttpParams();
        // 连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        // Socket超时时间
        HttpConnectionParams.setSoTimeout(httpParams, 30000);

        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost request = new HttpPost(url);

        if (params != null) {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        request.setParams(httpParams);

        // The file lives in app-internal storage. Null or zero-length content means no Cookie
        // header is sent.
        byte[] cookieBytes = FileUtils.readInternalFile(context, "cookies");

        if (cookieBytes != null && cookieBytes.length > 0) {
            request.setHeader("Cookie", new String(cookieBytes, 0,
                    cookieBytes.length));
        }

        request.getURI().toString();
        HttpResponse response = httpClient.execute(request);
        int stateCode = response.getStatusLine().getStatusCode();
        if (stateCode == HttpStatus.SC_OK) {

            // Each Set-Cookie value is followed by ";". The headers "a=1; Path=/" and "b=2" are
            // stored as "a=1; Path=/;b=2;" and sent back exactly like that next time.
            Header[] cookies = response.getHeaders("Set-Cookie");

            StringBuilder sb = new StringBuilder();
            for (Header header : cookies) {
                sb.append(header.getValue() + ";");
            }

            // The file is replaced only when the response sets at least one cookie; otherwise the
            // earlier cookies stay in use.
            if (!"".equals(sb.toString())) {
                FileUtils.writeInternalFile(context, "cookies", sb.toString()
                        .getBytes());
            }
            responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
        }
        return responseStr;
    }

    /**
     * Returns "" when Wi-Fi is off. When it is on, it returns whatever getConnectionInfo reports,
     * which can be null if no access point is associated.
     */
    public static String getWifiBssid(Context context) {
        String bssid = "";
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        boolean wifiState = mWifiManager.isWifiEnabled();
        if (wifiState) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            bssid = info.getBSSID();
        }
        return bssid;
    }

    /**
     * Uses a direct HttpURLConnection, ignoring mProxy, with a 10 s connect timeout and no read
     * timeout set. URL, I/O and JSON errors are printed and turn into a null result.
     */
    public static JSONObject getJsonFromUrl(String strUrl) {
        URL url;
        JSONObject jsonObj = null;
        try {
            url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            InputStream inStream = conn.getInputStream();
            String strObj = StreamUtils.readStream(inStream);
            jsonObj = new JSONObject(strObj);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Creating the verifier loads its class first, so it captures the platform default before
     * setDefaultHostnameVerifier replaces it. From then on, every new HttpsURLConnection in the
     * process uses it.
     */
    private static void setAllowAllHostnameVerifier() {
        HttpsURLConnection
                .setDefaultHostnameVerifier(new AllowAllHostnameVerifier());
    }

    /**
     * Sockets come from this class's own TLS SSLContext instead of the superclass's. The field
     * initializer runs right after super(trustStore) returns, so sslContext exists before the
     * constructor body calls init.
     */
    static class TrustAllSocketFactory extends SSLSocketFactory {

        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TrustAllSocketFactory(KeyStore trustStore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(trustStore);

            TrustManager tm = new TrustAllManager(this);
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform pick its default source.
            sslContext.init(null, new TrustManager[] { tm }, null);

        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an already connected socket, for example one opened through a proxy,
            // and closes that socket with it when autoClose is set.
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket; the caller connects it.
            return sslContext.getSocketFactory().createSocket();
        }

    }

}
