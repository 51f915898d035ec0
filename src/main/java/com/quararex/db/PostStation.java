/*
 * Client for a JSON-over-HTTPS service, covering token requests, two-step courier insert and
 * remove, and a one-step customer remove. Each public call builds a JSON body with Gson and sends
 * it through goPOST or goPOSTImei to goPOST2. goPOST2 posts it with Basic auth on a fresh
 * HttpClient from sslClient and parses the reply, and the caller then checks result_info and, for
 * the box calls, result.Error. The instance holds state: token fields set by the token calls, and
 * TransID, which courierInsert or courierRemove store and the matching confirm call sends back.
 * Because of this, each confirm must follow its own first step on the same object. Every failure
 * reaches the caller as a plain Exception carrying a message.
 */
package com.quararex.db;

import com.google.gson.JsonObject;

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
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class PostStation implements Serializable {

    private static final long serialVersionUID = -2343786331307406337L;

    /**
     * Keys of the response envelope. result_info must equal "ok" (compared ignoring case),
     * result_code goes into error messages next to it, result holds the payload, and token is read
     * from that payload.
     */
    private static final String OK = "ok";
    private static final String RESULT_INFO = "result_info";
    private static final String RESULT_CODE = "result_code";
    private static final String RESULT = "result";
    private static final String TOKEN = "token";

    public final static String CRLF = "\r\n";
    public final static String ERROR_DETAILS = "ErrorDetails";

    /**
     * Message patterns. SYSTEM_ERROR_S_S takes result_code and result_info; SYSTEM_ERROR_D_S_S
     * takes result.Error, CRLF and ErrorDetails.
     */
    public final static String SYSTEM_ERROR_S_S = "SYSTEM ERROR : %s : %s";
    public final static String HTTP_RETURN_D_S_S = "HTTP RETURN : %d %s %s";
    public final static String SYSTEM_ERROR_D_S_S = "SYSTEM ERROR : %d %s %s";

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ACCEPT = "accept";
    private static final String APPLICATION_JSON = "application/json";
    /**
     * Payload keys: Error must be 0 for success, and transID is kept by courierInsert and
     * courierRemove.
     */
    private static final String ERROR = "Error";
    private static final String TRANSID = "transID";

    private static final Logger logger = Logger.getLogger(PostStation.class.getName());

    /**
     * Set only by getTokens from result.token and sent by verifyToken. It is cleared by a non-ok
     * token or verify reply and by any non-200 response.
     */
    private String token = "";
    /**
     * Holds result.time_valid from the last token reply and is cleared together with token.
     */
    private int time_valid = 0;
    /**
     * True only after a verify has succeeded. It is reset to false when a new token is stored,
     * after a non-ok token or verify reply, and after any non-200 response.
     */
    public boolean TokenVerify = false;
    /**
     * Transaction id shared by the two-step calls. courierInsert and courierRemove reset it to ""
     * and then write it; both confirm calls read it.
     */
    private String TransID = "";

    /**
     * Action names appended to urls. GETTIKEN's value is "getTokenMK", so getToken and getTokenMK
     * reach the same endpoint.
     */
    private static final String GETTIKEN = "getTokenMK";
    private static final String VERIFYTOKEN = "verifyToken";
    private static final String COURIERINSERT = "courierInsert";
    private static final String COURIERINSERTCONFIRM = "courierInsertConfirm";
    private static final String COURIERREMOVE = "courierRemove";
    private static final String COURIERREMOVECONFIRM = "courierRemoveConfirm";
    private static final String CUSTOMERREMOVE = "customerRemove";


    /**
     * Credentials that goPOST2 puts into the Basic Authorization header of every request.
     */
    private String login = "app";
    private String pass = "YOUR_PASSWORD";
    /**
     * Base address; every endpoint URL is this value plus "/" and an action name.
     */
    private String urls = "https://api-poststations.example";

    /**
     * Posts an empty body to urls/url/i, so i becomes the last path segment; getTokenMK passes the
     * user there. If i is "verifyToken", only TokenVerify is set. Otherwise result.token and
     * result.time_valid are stored and TokenVerify goes back to false, so a newly fetched token
     * reads as unverified.
     */
    private void getTokens(String url, String i) throws Exception {
        try {
            JSONObject response = goPOST(urls + "/" + url + "/" + i, "");
            String respResult = response.getString(RESULT_INFO);
            if (!respResult.equalsIgnoreCase(OK)) {
                token = "";
                time_valid = 0;
                TokenVerify = false;
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }

            if (i.equalsIgnoreCase(VERIFYTOKEN)) {
                TokenVerify = true;
            } else {
                JSONObject js = response.getJSONObject(RESULT);
                token = js.getString(TOKEN);
                time_valid = js.getInt("time_valid");
                TokenVerify = false;
            }
        } catch (Exception ex) {
            // Every exception, including the ones thrown above, is rethrown as a plain Exception
            // that keeps only the message. Callers cannot tell kinds of failure apart by type, and
            // the same wrapping is used in every call below.
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Sends the stored token and the given value as the fields token and pass to urls/verifyToken.
     * It needs a token from getToken or getTokenMK first; otherwise an empty token string is sent.
     * Any reply other than "ok" clears the token state before throwing.
     */
    private void verifyToken(String pass) throws Exception {
        try {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("token", token);
            jsonObj.addProperty("pass", pass);
            String postParams = jsonObj.toString();
            JSONObject response = goPOST(urls + "/" + VERIFYTOKEN, postParams);
            String respResult = response.getString(RESULT_INFO);
            if (!respResult.equalsIgnoreCase(OK)) {
                token = "";
                time_valid = 0;
                TokenVerify = false;
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            TokenVerify = true;

        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * The argument goes out as the pass field of verifyToken.
     */
    public void ValidateToken(String login) throws Exception {
        verifyToken(login);
    }

    public void getTokenMK(String user) throws Exception {
        getTokens(GETTIKEN, user);
    }

    /**
     * Identical to getTokenMK: both post to urls/getTokenMK/user.
     */
    public void getToken(String user) throws Exception {
        getTokens(GETTIKEN, user);
    }

    /**
     * Changes the base for all later requests. A trailing "/" would produce a double slash in
     * every endpoint URL, because one is added before each action name.
     */
    public void setUrls(String urls) {
        this.urls = urls;
    }

    //******************************** B O X *****************************************************************
    public void courierInsert(String BranchIDRef, String CourierIDRref, String ShipmentIDRref, String OrderID, String CellSize, String ImeiFotter) throws Exception {
        // First step of an insert. TransID is cleared before the request, so a failed call leaves
        // it empty for courierInsertConfirm. The imei header is sent only if ImeiFotter is
        // non-empty. Success needs result_info "ok" and result.Error 0. For example, Error 3 with
        // details "busy" throws "SYSTEM ERROR : 3 \r\n busy". On success result.transID is kept.
        try {
            TransID = "";
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("BranchIDRef", BranchIDRef);
            jsonObj.addProperty("CourierIDRref", CourierIDRref);
            jsonObj.addProperty("ShipmentIDRref", ShipmentIDRref);
            jsonObj.addProperty("OrderID", OrderID);
            jsonObj.addProperty("CellSize", CellSize);
            String postParams = jsonObj.toString();

            JSONObject response = goPOSTImei(urls + "/" + COURIERINSERT, postParams, ImeiFotter);
            String respResult = response.getString(RESULT_INFO);

            if (!respResult.equalsIgnoreCase(OK)) {
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            JSONObject js = response.getJSONObject(RESULT);

            int errid = js.getInt(ERROR);
            String errortxt = js.getString(ERROR_DETAILS);
            if (errid != 0) {
                throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errid, CRLF, errortxt));
            }
            TransID = js.getString(TRANSID);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Second step. It sends back the TransID from the latest successful courierInsert or
     * courierRemove, since both write the same field. A courierRemove run in between would make
     * this call send the remove's id. It applies the same two checks and stores nothing.
     */
    public void courierInsertConfirm(String BranchIDRef, String CourierIDRref, String ShipmentIDRref, String ImeiFotter) throws Exception {
        try {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("BranchIDRef", BranchIDRef);
            jsonObj.addProperty("CourierIDRref", CourierIDRref);
            jsonObj.addProperty("ShipmentIDRref", ShipmentIDRref);
            jsonObj.addProperty("transID", TransID);
            String postParams = jsonObj.toString();

            JSONObject response = goPOSTImei(urls + "/" + COURIERINSERTCONFIRM, postParams, ImeiFotter);
            String respResult = response.getString(RESULT_INFO);

            if (!respResult.equalsIgnoreCase(OK)) {
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            JSONObject js = response.getJSONObject(RESULT);
            int errid = js.getInt(ERROR);
            String errortxt = js.getString(ERROR_DETAILS);
            if (errid != 0) {
                throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errid, CRLF, errortxt));
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Mirrors courierInsert without CellSize: it clears TransID, posts the ids and the order,
     * checks result_info and result.Error, and stores result.transID for courierRemoveConfirm.
     */
    public void courierRemove(String BranchIDRef, String CourierIDRref, String ShipmentIDRref, String Orderid, String ImeiFotter) throws Exception {
        try {
            TransID = "";
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("BranchIDRef", BranchIDRef);
            jsonObj.addProperty("CourierIDRref", CourierIDRref);
            jsonObj.addProperty("ShipmentIDRref", ShipmentIDRref);
            jsonObj.addProperty("OrderID", Orderid);
            String postParams = jsonObj.toString();

            JSONObject response = goPOSTImei(urls + "/" + COURIERREMOVE, postParams, ImeiFotter);
            String respResult = response.getString(RESULT_INFO);

            if (!respResult.equalsIgnoreCase(OK)) {
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            JSONObject js = response.getJSONObject(RESULT);

            int errid = js.getInt(ERROR);
            String errortxt = js.getString(ERROR_DETAILS);
            if (errid != 0) {
                throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errid, CRLF, errortxt));
            }
            TransID = js.getString(TRANSID);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * Confirms a remove by sending the stored TransID. Like courierInsertConfirm, it only checks
     * the reply and leaves TransID unchanged.
     */
    public void courierRemoveConfirm(String BranchIDRef, String CourierIDRref, String ShipmentIDRref, String ImeiFotter) throws Exception {
        try {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("BranchIDRef", BranchIDRef);
            jsonObj.addProperty("CourierIDRref", CourierIDRref);
            jsonObj.addProperty("ShipmentIDRref", ShipmentIDRref);
            jsonObj.addProperty("transID", TransID);
            String postParams = jsonObj.toString();

            JSONObject response = goPOSTImei(urls + "/" + COURIERREMOVECONFIRM, postParams, ImeiFotter);
            String respResult = response.getString(RESULT_INFO);

            if (!respResult.equalsIgnoreCase(OK)) {
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            JSONObject js = response.getJSONObject(RESULT);

            int errid = js.getInt(ERROR);
            String errortxt = js.getString(ERROR_DETAILS);
            if (errid != 0) {
                throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errid, CRLF, errortxt));
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }

    /**
     * One-step call with no courier id, no transaction id and no imei header. OrderID is an
     * Integer, so Gson writes it as a JSON number, whereas the courier calls send OrderID as a
     * string.
     */
    public void customerRemove(String BranchIDRef, String ShipmentIDRref, Integer Orderid) throws Exception {
        try {
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("BranchIDRef", BranchIDRef);
            jsonObj.addProperty("ShipmentIDRref", ShipmentIDRref);
            jsonObj.addProperty("OrderID", Orderid);
            String postParams = jsonObj.toString();

            JSONObject response = goPOST(urls + "/" + CUSTOMERREMOVE, postParams);
            String respResult = response.getString(RESULT_INFO);

            if (!respResult.equalsIgnoreCase(OK)) {
                throw new Exception(String.format(SYSTEM_ERROR_S_S, response.getString(RESULT_CODE), response.getString(RESULT_INFO)));
            }
            JSONObject js = response.getJSONObject(RESULT);

            int errid = js.getInt(ERROR);
            String errortxt = js.getString(ERROR_DETAILS);
            if (errid != 0) {
                throw new Exception(String.format(SYSTEM_ERROR_D_S_S, errid, CRLF, errortxt));
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        }
    }


    //    **************************************  C L I E N T   ***********************************************************************************************
    private JSONObject goPOSTImei(String Url, String body, String Imei) throws Exception {
        // Used by the courier calls so that Imei is sent as the imei header.
        return goPOST2(Url, body, Imei);
    }

    private JSONObject goPOST(String Url, String body) throws Exception {
        // The empty Imei makes goPOST2 leave the imei header out.
        return goPOST2(Url, body, "");

    }

    /**
     * Makes one request on a client built just for it: a UTF-8 application/json body, Basic auth
     * from login and pass, and an optional imei header. Any status other than 200 clears the token
     * state, is logged, and throws with the code and reason phrase before the body is read. The
     * connection manager is shut down in finally, so no connection carries over to the next call.
     * The body is then parsed as a JSONObject; an empty or non-JSON body throws with the parser
     * message followed by CRLF and the raw body.
     */
    private JSONObject goPOST2(String Url, String body, String Imei) throws Exception {
        String bodyOut = "";
        final HttpClient httpclient = sslClient(new DefaultHttpClient());
        BufferedReader reader = null;

        HttpPost postRequest = new HttpPost(Url);
        StringEntity input = new StringEntity(body, HTTP.UTF_8);
        input.setContentType(APPLICATION_JSON);
        // BasicScheme.authenticate builds a ready-made Authorization header; the final false marks
        // it as a server header rather than a proxy header.
        Header bs = BasicScheme.authenticate(new UsernamePasswordCredentials(login, pass), HTTP.UTF_8, false);
        postRequest.setHeader(bs);

        if ((Imei != null) && (!Imei.isEmpty())) {
            postRequest.addHeader("imei", Imei);
        }
        postRequest.setEntity(input);
        try {
            HttpResponse response = httpclient.execute(postRequest);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {

                token = "";
                time_valid = 0;
                TokenVerify = false;
                String Out = String.format("HTTP(S) FAIL status code: %d%s%s", response.getStatusLine().getStatusCode(), CRLF, response.getStatusLine().getReasonPhrase());
                logger.log(Level.SEVERE, Out);
                throw new Exception(Out);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), HTTP.UTF_8));
            bodyOut = readAll(reader);
        } finally {
            // If closing the reader fails, the new exception replaces any exception already
            // leaving the try block, including the non-200 one.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                String Out = String.format("BUFFER Clear errors : %s", e.getMessage());
                logger.log(Level.SEVERE, Out);
                throw new Exception(Out);
            }
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        try {
            return new JSONObject(bodyOut);
        } catch (Exception e) {
            throw new Exception(e.getMessage() + CRLF + bodyOut);
        }

    }

    /**
     * Reads one char at a time until the end of the stream. An empty stream gives "", which the
     * JSONObject parse in goPOST2 then rejects.
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    // Registers an https scheme backed by the platform's default trust store and hostname checks.
    private HttpClient sslClient(HttpClient client) {
        // Wraps a TLS context in MySSLSocketFactory with the browser-compatible hostname verifier
        // and registers it for https on port 443 in the given client's connection manager. It
        // returns a new DefaultHttpClient that shares that manager and the client's params. Any
        // failure is logged as a warning and null is returned.
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, null);
            MySSLSocketFactory ssf = new MySSLSocketFactory(ctx);
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            ssf.setHostnameVerifier(hostnameVerifier);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            // Registering "https" replaces any https scheme already in this registry.
            sr.register(new Scheme("https", ssf, 443));

            return new DefaultHttpClient(ccm, client.getParams());
        } catch (Exception ex) {
            logger.log(Level.WARNING, "X509Trustmanager : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Inner class, so each instance needs an enclosing PostStation. Both socket methods below take
     * sockets from its own sslContext instead of from the superclass. The field starts as a fresh
     * TLS context: the KeyStore constructor initialises it with defaults, and the SSLContext
     * constructor replaces it with the given context.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {

        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            sslContext.init(null, null, null);
        }

        public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
            super((KeyStore) null);
            sslContext = context;
        }

        /**
         * Layers a TLS socket over an existing connection using sslContext's factory.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        /**
         * Returns an unconnected socket from sslContext's factory.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}
