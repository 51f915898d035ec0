/*
 * Sends signed JSON calls to a remote API by HTTP(S) POST and returns the parsed JSON reply.
 * Setting stores the endpoint and credentials on an instance, such as the shared one from
 * getInstance. exec wraps a function name and parameter text into a request, signs it with an MD5
 * hex of user, password and request text, and posts it through getURLS. It turns a reply that is
 * not successful into an exception. The extractor methods walk fixed paths such as
 * executed.result.Items in the reply, execPUT combines exec with the PUT error check, and the Gson
 * factories are separate helpers for date-formatted serialization.
 */
package co.cyvelor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.logging.Logger;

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
public class api1c_2 implements Serializable {
    /**
     * Line separator placed between a parse error message and the raw reply body in getURLS.
     */
    public static final String CRLF = "\r\n";
    private static final long serialVersionUID = -2343786181307406337L;
    private static final Logger logger = java.util.logging.Logger.getLogger(api1c_2.class.getName());
    /**
     * Lazily created shared instance; Setting on it changes the endpoint and credentials seen by
     * every caller of getInstance.
     */
    private static api1c_2 Api1Cj = null;
    /**
     * Endpoint that getURLS posts to, used exactly as given with no path appended.
     */
    private String URL = "";
    private String User = "";
    /**
     * Password is only mixed into the MD5 signature and is never put in the request body, while
     * User is both hashed and sent.
     */
    private String Password = "";
    /**
     * Date pattern for createmyGson and getGson; FORMAT_DATE_TIME2 differs only by the literal T
     * between date and time and is used by getGson2.
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME2 = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Must be called before exec, because URL, User and Password start as empty strings.
     */
    public void Setting(String newurl, String User, String Pasw) {
        setURL(newurl);
        setPassword(Pasw);
        setUser(User);
    }

    private void setURL(String newurl) {
        this.URL = newurl;
    }

    private void setPassword(String newPassword) {
        this.Password = newPassword;
    }

    private void setUser(String newUser) {
        this.User = newUser;
    }

    /**
     * Builds a Gson that uses the FORMAT_DATE_TIME pattern for dates and the StringConverter
     * adapter for String values; each call returns a new Gson.
     */
    public Gson createmyGson() {
        GsonBuilder mygson = new GsonBuilder();
        mygson.registerTypeAdapter(String.class, new StringConverter());
        mygson.setDateFormat(FORMAT_DATE_TIME).create();
        return (mygson.create());
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static api1c_2 getInstance() {
        if (Api1Cj == null) Api1Cj = new api1c_2();

        return (Api1Cj);
    }

    public enum Api1cMode {
        API
    }

    /**
     * Builds and sends one call and returns the whole parsed reply when its successful member is
     * true. The parameters go in as a JSON string member, not as nested JSON, and each [] in them
     * becomes [""], e.g. {"ids":[]} is sent as {"ids":[""]}.
     */
    public JsonObject exec(String function, String params) throws Exception {
        Date dt = new Date();


        JsonObject request = new JsonObject();
        // The time member comes from Date.toString, so its text follows the JVM default time zone.
        request.addProperty("time", new Date().toString());
        request.addProperty("function", function);
        request.addProperty("parameters", params.replace("[]", "[\"\"]"));

        String s = request.toString();
        // The signature is the MD5 of User, Password and the exact serialized request text, so the
        // request object must not change after this point or the signed text and the sent text
        // would differ.
        s = md5(User + Password + s);

        JsonObject allrequest = new JsonObject();
        allrequest.addProperty("user", User);
        allrequest.addProperty("sign", s);
        allrequest.add("request", request);

        // Envelope that goes on the wire: user, sign, and the request as a nested object.
        s = allrequest.toString();

        JsonObject result = null;

        // The reply must carry a boolean successful member, which the check below reads directly.
        result = getURLS(URL, s);
        //тут рзультат true false
        if (!result.get("successful").getAsBoolean()) {
            // On failure the message comes from detail.name when a detail member exists, otherwise
            // from errorsstack.message, and becomes the text of the thrown exception.
            String stemp;
            if (result.get("detail") != null) {
                stemp = getErrors(result);
            }
            else {

                JsonObject  obj2 = this.getErrorsStack(result);
                stemp = obj2.get("message").getAsString();
    }


            throw new Exception(stemp);

        }

        return (result);
    }

    /**
     * Returns the detail member as an object, or null when it is absent; a value that is not an
     * object fails the cast.
     */
    public JsonObject getDetailBlock(JsonObject responceJSON) {
        JsonObject errors = (JsonObject) responceJSON.get("detail");
        return (errors);
    }

    /**
     * Same contract as getDetailBlock for the errorsstack member; exec reads its message field.
     */
    public JsonObject getErrorsStack(JsonObject responceJSON) {
        JsonObject errorsStack = (JsonObject) responceJSON.get("errorsstack");
        return (errorsStack);
    }

    /**
     * Same contract for the errors member.
     */
    public JsonObject getResultErrors(JsonObject responceJSON) {
        JsonObject errors = (JsonObject) responceJSON.get("errors");
        return (errors);
    }

    /**
     * Unlike the casts above, getAsJsonObject throws when result_table is missing or not an
     * object.
     */
    public JsonObject getCheckErrors(JsonObject responceJSON) {
        JsonObject errors = responceJSON.get("result_table").getAsJsonObject();
        return (errors);
    }

    /**
     * Walks executed.result.Items and returns null when Items is absent; executed and result must
     * both be objects.
     */
    public JsonArray PUT_getResultGETTables(JsonObject responceJSON) {
        JsonArray ArrayofJsonObject;
        ArrayofJsonObject =
                (JsonArray) ((JsonObject) ((JsonObject) responceJSON.get("executed")).get("result")).get("Items");
        return (ArrayofJsonObject);
    }

    public JsonArray getResultGETTables(JsonObject responceJSON) {
        JsonArray ArrayofJsonObject;
        JsonObject resultBlock = ((JsonObject) ((JsonObject) responceJSON.get("executed")).get("result"));
        // A missing Items yields an empty array instead of null, so callers can iterate without a
        // null check.
        if (resultBlock.get("Items") == null) ArrayofJsonObject = new JsonArray();
        else ArrayofJsonObject = (JsonArray) resultBlock.get("Items");

        return (ArrayofJsonObject);
    }


    /**
     * Reads executed.result.Items and treats the first item as a status row. If it has an
     * ErrorCode other than 000, compared ignoring case, it throws with the code and ErrorName
     * joined by " - ", e.g. code 012 with name X gives a message ending in "012 - X". An empty
     * array, or a first item without ErrorCode, passes through unchanged.
     */
    public JsonArray getResultPUTTables(JsonObject responceJSON) throws Exception {
        JsonArray ArrayofJsonObject;
        ArrayofJsonObject =
                (JsonArray) ((JsonObject) ((JsonObject) responceJSON.get("executed")).get("result")).get("Items");

        if (ArrayofJsonObject.size() > 0 && ArrayofJsonObject.get(0).getAsJsonObject().get("ErrorCode") != null &&
                !ArrayofJsonObject.get(0).getAsJsonObject().get("ErrorCode").getAsString().equalsIgnoreCase("000")) {
            throw (new Exception(
                    "Ошибка выполнения API 1С функции : " + ArrayofJsonObject.get(0).getAsJsonObject().get(
                            "ErrorCode").getAsString() + " - " +
                            ArrayofJsonObject.get(0).getAsJsonObject().get("ErrorName").getAsString()));

        }

        return (ArrayofJsonObject);
    }

    /**
     * Returns detail.name as text; exec calls it only after checking that detail exists.
     */
    public String getErrors(JsonObject responceJSON) {
        JsonObject errors = responceJSON.get("detail").getAsJsonObject();
        String serr = errors.get("name").getAsString();
        return (serr);
    }

    /**
     * Forwards to exec, so the reply comes back unfiltered.
     */
    public JsonObject execGET(String function, String params) throws Exception {
        return (exec(function, params));
    }

    /**
     * Runs exec, applies the ErrorCode check, and returns the first Items element; an empty Items
     * array makes get(0) throw.
     */
    public JsonObject execPUT(String function, String params) throws Exception {
        JsonObject result = exec(function, params);
        JsonArray rez = getResultPUTTables(result);
        return ((JsonObject) rez.get(0));
    }

    /**
     * Posts the body as UTF-8 JSON and returns the reply parsed as an object. Any status other
     * than 200 is logged and thrown, and the full reply text is logged at INFO.
     */
    private JsonObject getURLS(String url, String InputRequest) throws Exception {
        String html = "";
        BufferedReader in = null;

        try {

            HttpClient httpclient = new DefaultHttpClient();
            // Swaps in a client whose https scheme on port 443 uses MySSLSocketFactory.
            httpclient = sslClient(httpclient);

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

            logger.log(java.util.logging.Level.INFO, html);

        } catch (Throwable e) {
            throw e;
        } finally {

            // Closing runs on every path; if close fails, the exception thrown here replaces any
            // exception already leaving the try block.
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

        JsonParser parser = new JsonParser();

        JsonObject jsonobj = null;
        try {
            // A reply that is not JSON, or is JSON but not an object, is rethrown with the raw
            // text appended after CRLF, so the bad body shows in the message.
            jsonobj = parser.parse(html).getAsJsonObject();
        } catch (Exception e) {
            throw new Exception(e.getMessage() + CRLF + html);
        }
        return jsonobj;
    }

    /**
     * Copies the reader one char at a time until read returns -1; read yields a UTF-16 unit in
     * 0..65535, so the char cast loses nothing.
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
     * Registers the https scheme on the given client's connection manager and wraps that manager
     * and the client's parameters in a new DefaultHttpClient. On any exception it logs a warning
     * and returns null.
     */
    private HttpClient sslClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Default trust managers: server certificates are validated
            ctx.init(null, null, null);
            SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
            // Host names are checked with the browser-compatible verifier, which
            // MySSLSocketFactory applies after layering TLS over a socket.
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", ssf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            logger.log(java.util.logging.Level.WARNING, "X509Trustmanager : " + ex.getMessage());
            return null;
        }
    }


    // === SERVICE METHOD =========================================================
    public static final String md5(final String toEncrypt) throws Exception {
        // Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits. The & 0xFF turns a signed
        // byte such as -1 into 255 ("ff"), and the padding loop turns 10 ("a") into "0a", so every
        // byte takes two digits.
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(toEncrypt.getBytes("UTF-8"));
        final byte[] bytes = digest.digest();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String s = Integer.toHexString(bytes[i] & 0xFF);
            while (s.length() < 2)
                s = "0" + s;
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Socket factory for the HttpClient https scheme that builds sockets from its own SSLContext
     * field.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Gets a fresh TLS context before either constructor body runs; the SSLContext constructor
         * then overwrites it with the caller's context.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * Builds trust managers from the given key store and initializes the TLS context with them
         * and no client keys.
         */
        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);

            sslContext.init(null, tmf.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Layers TLS over an existing socket and checks the host name with the verifier before
            // returning; verify throws when the name does not match.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the context; this method does no host name check.
            return sslContext.getSocketFactory().createSocket();
        }

        /**
         * Uses the supplied, already initialized context as it is; the superclass gets a null key
         * store.
         */
        public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = context;
        }
    }

    /**
     * Same date pattern as createmyGson but without the String adapter.
     */
    public Gson getGson() {
        GsonBuilder mygson = new GsonBuilder();
        mygson.setDateFormat(FORMAT_DATE_TIME).create();
        return (mygson.create());
    }

    /**
     * Gson whose date pattern has the literal T separator.
     */
    public Gson getGson2() {
        GsonBuilder mygson = new GsonBuilder();
        mygson.setDateFormat(FORMAT_DATE_TIME2).create();
        return (mygson.create());
    }

}
