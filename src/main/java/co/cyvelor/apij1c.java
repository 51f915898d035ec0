/*
 * Client for a remote API that has a query endpoint and an execute endpoint, each reached by
 * appending a path (GET or PUT, by default /get.php and /put.php) to the base URL. execGET and
 * execPUT each build a flat JSON request and sign it with an MD5 hex of user, password and the raw
 * field values. They post it through getURLS and throw when the reply's errors.code is above zero.
 * getURLS uses TLS only for https URLs and, by default, rewrites JSON nulls to empty strings
 * before parsing. ReadURL is a separate bodiless POST that hands back the response stream.
 */
package co.cyvelor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Date;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Call API1C.
 *
 */
public class apij1c implements Serializable {

    private static final long serialVersionUID = -2143786181307406337L;

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(apij1c.class
            .getName());

    /**
     * Lazily created shared instance; Setting or the setters on it affect every caller of
     * getInstance.
     */
    private static apij1c Api1C = null;
    private String PUT = "/put.php";
    private String GET = "/get.php";
    private String URL = "";
    private String User = "";
    private String Password = "";
    /**
     * When true, getURLS rewrites null values in the reply text to empty strings before parsing.
     */
    private boolean modeReplaceNull = true;

    /**
     * Must be called before any request, because URL, User and Password start as empty strings.
     */
    public void Setting(String newurl, String User, String Pasw) {
        setURL(newurl);
        setPassword(Pasw);
        setUser(User);
    }

    public static apij1c getInstance() {
        if (Api1C == null) Api1C = new apij1c();

        return (Api1C);
    }

    /**
     * Sends a query and returns the whole reply. The signature covers User, Password, function,
     * where and order joined in that order with no separator, e.g. user u, password p, function f,
     * where w and order o hash the text upfwo.
     */
    public JsonObject execGET(String function1, String params1, String where1, String order1) throws Exception {
        Date dt = new Date();

        this.logger.log(Level.INFO, "QUERY");
        this.logger.log(Level.INFO, "Function : " + function1);
        this.logger.log(Level.INFO, "Where    : " + where1);
        this.logger.log(Level.INFO, "Order    : " + order1);

        String s = md5(this.getUser() + this.getPassword() + function1 + where1 + order1);

        JsonObject allrequest = new JsonObject();
        allrequest.addProperty("login", User);
        allrequest.addProperty("function", function1);
        allrequest.addProperty("where", where1);
        allrequest.addProperty("order", order1);
        allrequest.addProperty("sign", s);

        s = allrequest.toString();


        JsonObject result = null;

        result = getURLS(this.getURL() + this.getGET(), s);

        Date dt2 = new Date();

        // Elapsed time in whole seconds; the integer division truncates, so 1999 ms is logged as 1
        // sec.
        long interval = (dt2.getTime() - dt.getTime()) / 1000;

        this.logger.log(Level.INFO, result.toString());
        this.logger.log(Level.INFO, "Stop exeute  : " + function1 + " " + String.valueOf(interval) + " sec.");
        // The reply must contain an errors object with a numeric code; any code above zero is
        // thrown with errors.name as the message, while zero or below passes.
        JsonObject res = getResultErrors(result);

        if (res.get("code").getAsInt() > 0) {
            throw new Exception(res.get("name").getAsString());
        }

        return (result);
    }


    /**
     * Returns the errors member, or null when it is absent; both exec methods read code from it
     * without a null check.
     */
    public JsonObject getResultErrors(JsonObject responceJSON) {
        JsonObject errors = (JsonObject) responceJSON.get("errors");
        return (errors);
    }

    /**
     * Reads result_table as an object; getResultGETTables reads the same member as an array, so
     * only one of them fits a given reply.
     */
    public JsonObject getCheckErrors(JsonObject responceJSON) {
        JsonObject errors = responceJSON.get("result_table").getAsJsonObject();
        return (errors);
    }


    /**
     * Returns result_table cast to an array, or null when it is missing.
     */
    public JsonArray getResultGETTables(JsonObject responceJSON) {

        JsonArray ArrayofJsonObject;
        ArrayofJsonObject = (JsonArray) responceJSON.get("result_table");
        return (ArrayofJsonObject);

    }


    /**
     * Sends an execute call and returns the whole reply. The signature is taken over the raw
     * params1 text, not over its parsed and re-serialized form, and wait1 enters as decimal text,
     * e.g. 30 becomes "30".
     */
    public JsonObject execPUT(String function1, String params1, String key1, int wait1) throws Exception {
        Date dt = new Date();
        String s = md5(this.getUser() + this.getPassword() + function1 + params1 + key1 + String.valueOf(wait1));

        JsonParser parser = new JsonParser();

        JsonObject allrequest = new JsonObject();
        allrequest.addProperty("login", this.getUser());
        allrequest.addProperty("function", function1);
        // params1 must be valid JSON; it is embedded as a nested value, and a parse failure throws
        // before anything is sent.
        allrequest.add("request", parser.parse(params1));
        allrequest.addProperty("request_id", key1);
        allrequest.addProperty("wait", wait1);
        allrequest.addProperty("sign", s);

        s = allrequest.toString();

        this.logger.log(Level.INFO, "EXECUTE");
        this.logger.log(Level.INFO, "Function : " + function1);
        this.logger.log(Level.INFO, "_Request : " + params1);
        this.logger.log(Level.INFO, "RequestID: " + key1);
        this.logger.log(Level.INFO, "Wait     : " + String.valueOf(wait1));
        // The full request text, including the signature, is logged at INFO.
        this.logger.log(Level.INFO, "text     : " + s);

        JsonObject json = getURLS(this.getURL() + this.getPUT(), s);

        Date dt2 = new Date();

        long interval = (dt2.getTime() - dt.getTime()) / 1000;
        this.logger.log(Level.INFO, "Stop exe : " + function1 + " " + String.valueOf(interval) + " sec.");

        JsonObject res = getResultErrors(json);

        if (res.get("code").getAsInt() > 0) {
            throw new Exception(res.get("name").getAsString());
        }


        return (json);
    }


    /**
     * Posts the body as UTF-8 JSON and returns the reply parsed as an object; any status other
     * than 200 is logged and thrown.
     */
    private JsonObject getURLS(String url, String InputRequest) throws Exception {
        String html = "";
        BufferedReader in = null;

        try {

            HttpClient httpclient = null;

            if (url.toLowerCase().startsWith("https://")) {
                httpclient = new DefaultHttpClient();
                httpclient = sslClient(httpclient);
            } else {
                httpclient = new DefaultHttpClient();
            }

            this.logger.log(Level.INFO, "HTTP:" + url);

            HttpPost httppost = new HttpPost(url);

            StringEntity str = new StringEntity(InputRequest, "UTF-8");

            str.setContentType("application/json");
            httppost.setEntity(str);
            HttpResponse response = httpclient.execute(httppost);

            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                String msg = "HTTP(S) Request result status code: " + status;
                logger.log(java.util.logging.Level.SEVERE, msg);
                throw (new Exception(msg));
            }

            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            html = readAll(in);

        } catch (Throwable e) {
            throw e;
        } finally {

            // If close fails, the exception thrown here replaces any exception already leaving the
            // try block.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    String msg = "BUFFER Clear errors : " + e.getMessage();
                    logger.log(java.util.logging.Level.SEVERE, msg);
                    throw (new Exception(msg));
                }
            }

        }

        String js = html;

        if (modeReplaceNull) {
            // Replaces a bare null that directly follows a colon, comma or opening bracket and is
            // followed by a comma, closing brace or closing bracket, along with the whitespace
            // before it: {"a": null,"b":[null]} becomes {"a":"","b":[""]}. Quoted "null" is not
            // matched, because the lookbehind needs one of those three characters right before the
            // match.
            js = js.replaceAll("(?<=[:,\\[])\\s*null(?=\\s*[,}\\]])", "\"\"");
            // Collapses every run of four double quotes into two across the whole text, not only
            // where nulls were replaced.
            js = js.replace("\"\"\"\"", "\"\"");

        }

        JsonParser parser = new JsonParser();
        // A body that is not a JSON object throws from the parser or from getAsJsonObject, without
        // the body text attached.
        return parser.parse(js).getAsJsonObject();
    }

    /**
     * Drains the reader char by char until read returns -1 and returns everything it read as one
     * string.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    /**
     * Registers an https scheme on port 443, backed by MySSLSocketFactory, on the given client's
     * connection manager and returns a new client over it; any exception returns null with no log
     * entry.
     */
    private HttpClient sslClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are validated
            ctx.init(null, null, null);

            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            return null;
        }
    }


    // === SERVICE METHOD =========================================================
    private static final String md5(final String toEncrypt) throws Exception {
        // Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits; & 0xFF maps a negative
        // byte such as -16 to 240 ("f0"), and a value below 16 such as 5 is padded to "05".
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(toEncrypt.getBytes("UTF-8"));
        final byte[] bytes = digest.digest();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            while (s.length() < 2) s = "0" + s;
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Socket factory for the https scheme that builds sockets from its own SSLContext field.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Gets a fresh TLS context before either constructor body runs; the SSLContext constructor
         * then replaces it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * Initializes the context with trust managers built from the given key store and no client
         * keys.
         */
        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over the given socket and runs the host name verifier before returning
            // it; a mismatch makes verify throw.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Unconnected socket from the context, with no host name check in this method.
            return sslContext.getSocketFactory().createSocket();
        }

        /**
         * Adopts the caller's already initialized context; the superclass receives a null key
         * store.
         */
        public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = context;
        }
    }

    /**
     * Sends a POST with no body to uri and returns a reader over the response, which the caller
     * must close to release the stream. The reader decodes with the JVM default charset, whereas
     * getURLS uses UTF-8.
     */
    public BufferedReader ReadURL(String uri) throws Exception {

        HttpClient httpclient = null;
        if (uri.toLowerCase().startsWith("https://")) {
            httpclient = new DefaultHttpClient();
            httpclient = sslClient(httpclient);
        } else {
            httpclient = new DefaultHttpClient();
        }

        HttpResponse response = httpclient.execute(new HttpPost(uri));
        int status = response.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK) {
            // The message carries the status code, e.g. ReadURL RESULT : 404.
            throw (new Exception("ReadURL RESULT : " + String.valueOf(response.getStatusLine().getStatusCode())));
        }

        return (new BufferedReader(
                new InputStreamReader(response.getEntity().getContent())));

    }


    public String getURL() {
        return URL;
    }

    /**
     * Base address to which getURLS callers append the GET or PUT path.
     */
    public void setURL(String uRL) {
        URL = uRL;
    }

    public String getPUT() {
        return PUT;
    }

    public void setPUT(String pUT) {
        PUT = pUT;
    }

    public String getGET() {
        return GET;
    }

    public void setGET(String gET) {
        GET = gET;
    }

    public String getUser() {
        return User;
    }

    /**
     * User is sent as the login member and is also hashed into every signature.
     */
    public void setUser(String user) {
        User = user;
    }

    public String getPassword() {
        return Password;
    }

    /**
     * Password only enters the MD5 signatures and is never placed in a request body.
     */
    public void setPassword(String password) {
        Password = password;
    }
}
