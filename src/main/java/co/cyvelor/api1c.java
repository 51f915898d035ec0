/*
 * Builds small XML parameter envelopes for three kinds of calls (a paged query, a barcode scanner
 * lookup and a data request), signs each with an MD5 hex digest of the credentials plus arguments,
 * POSTs it and parses the reply into a results object. Setting or SettingV3 must run first to fill
 * the base URL, credentials, endpoint paths and API version. Every request goes through
 * ExecureURLS, which picks a plain or TLS client, sets the content type and reads the reply line
 * by line using three instance flags, so concurrent calls on one instance share that parse state.
 * Failures come back as results carrying an error code, not as exceptions.
 */
package co.cyvelor;

import android.util.Log;

import co.cyvelor.db.results;
import co.cyvelor.db.rows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This is library for working with 1c http publication
 */
public class api1c{

	private final String TAG = "API-1C";
	
	/**
	 * Each open/close pair is matched against a trimmed response line, and a value is cut from the
	 * end of the open tag to the last position of the close tag, so each element must sit on a
	 * single line.
	 */
	private final String HTTP_apiOpen = "<api>";
	private final String HTTP_apiClose = "</api>";
	
	private final String HTTP_versionOpen = "<apiversion>";
	private final String HTTP_versionClose = "</apiversion>";
	
	private final String HTTP_returnOpen = "<return>";
	private final String HTTP_returnClose = "</return>";
	
	private final String HTTP_result_tableOpen = "<result_table>";
	private final String HTTP_result_tableClose = "</result_table>";
	
	private final String HTTP_itemsOpen = "<items>";
	private final String HTTP_itemsClose = "</items>";
	
	private final String HTTP_result_uuidOpen = "<result_uuid>";
	private final String HTTP_result_uuidClose = "</result_uuid>";
	
	private final String HTTP_errorsOpen = "<errors>";
	private final String HTTP_errorsClose = "</errors>";
	
	private final String HTTP_errorsCodeOpen = "<code>";
	private final String HTTP_errorsCodeClose = "</code>";
	
	private final String HTTP_errorsNameOpen = "<name>";
	private final String HTTP_errorsNameClose = "</name>";

	/**
	 * Base URL that the query or document path is appended to; empty until Setting or SettingV3 is
	 * called.
	 */
	private String ExecurteURL = "";
	
	private String User = "";
	private String Password = "";
	
	/**
	 * Cache held per object, not static, so each api1c hands out its own second instance from
	 * getInstance.
	 */
	private api1c _temp = null;
	
	/**
	 * Parse state for ExecureURLS: inside an errors block, inside the result table after its
	 * opening line, and inside one items row.
	 */
	private boolean lineerrorsOpen = false;
	private boolean lineresult_tableOpen = false;
	private boolean linerows = false;
	
	/**
	 * Version 2 defaults; Setting overrides all three, and SettingV3 replaces them with its own
	 * fixed paths and version "3".
	 */
	private String _1C_Query = "/1C_Query.php";
	private String _1C_Document = "/1C_Document.php";
	private String _1C_VersionApi = "2";
	
	/**
	 * Read only when the API version is "3", to choose between the XML and JSON content types.
	 */
	private ModeRequest modeRequest = ModeRequest.XML;
	
	public enum ModeRequest {
		XML, JSON
	}
	
	private final String contentTypeXML = "text/xml; charset=UTF-8";
	private final String contentTypeJSON = "application/json; charset=UTF-8";
	
	public api1c(){	
		
	}
	
	/**
	 * Leaves the request mode untouched; passing "3" as ApiVersion still switches ExecureURLS to
	 * the mode-based content type.
	 */
	public void Setting(String exeURL, String _1C_User, String _1C_Password, String QueryPath, String DocumentPath,String ApiVersion){
		this.ExecurteURL = exeURL;
		this.User = _1C_User;
		this.Password = _1C_Password;
		this._1C_Query = QueryPath;
		this._1C_Document = DocumentPath;
		this._1C_VersionApi = ApiVersion;
	}
	
	public void SettingV3(String exeURL, String _1C_User, String _1C_Password, ModeRequest modeRequest) {
		this.ExecurteURL = exeURL;
		this.User = _1C_User;
		this.Password = _1C_Password;
		
		this._1C_Query = "/get.php";
		this._1C_Document = "/put.php";
		
		this._1C_VersionApi = "3";
		
		this.setModeRequest(modeRequest);
		
	}
	
	/**
	 * Not synchronized, and the created instance starts with default settings, not this object's
	 * URL or credentials.
	 */
	public api1c getInstance(){		
		if (this._temp == null){
			this._temp = new api1c();
		}
		return this._temp;
	}

	/**
	 * Execute select query 
	 * @param function Name of function 
	 * @param Start Start position
	 * @param where Where statement
	 * @param order Order statement
	 * @return results
	 */
	public results Api_1C_Query(String function,String Start,String where,String order) { 
		
		
		String content_xml = "";
		
		try{
			Log.i(TAG, "Staring query execute: ".concat(function));
			
			// The sign covers the raw, unescaped values and leaves out Start; the server must
			// concatenate in the same order. Example: user "u", password "p", function "f", empty
			// where and order gives md5("upf"). A null argument concatenates as the text "null".
			String _sign =  md5(this.User + this.Password + function + where + order);
			
			// Only the login is sent; the password travels solely inside the sign. Values pass
			// through EncodeXMLString, while the sign is hex and needs no escaping.
			content_xml = "<param>"  	 	+
					"<login>"    	+ EncodeXMLString(this.User)	+ "</login>"        +
					"<function>" 	+ EncodeXMLString(function)	+ "</function>"     +
					"<start>"    	+ EncodeXMLString(Start)	+ "</start>"        +
					"<where>"    	+ EncodeXMLString(where)	+ "</where>"        +
					"<order>"    	+ EncodeXMLString(order)	+ "</order>"        +
					"<sign>"     	+ _sign        		+ "</sign>"         +
					"</param>"; ;
					results result = ExecureURLS(ExecurteURL + this._1C_Query,content_xml);
					Log.i(TAG, "Stop query execute: ".concat(function));
					return result;
			
			
		} catch (Exception ex) {
			
			Log.i(TAG, "Errors query execute: " + ex.getLocalizedMessage());
			
			// ExecureURLS catches its own exceptions, so this path is reached by failures before
			// the post, such as in md5.
			return returnInner(502,"FUNCTION: " + function + " - " + ex.getMessage());
		}
	}

	/**
	 * Execute select query 
	 * @param barCode - Barcode
	 * @param function Name of function 
	 * @param idRefDocument - uuid id document
	 * @param idRefEmploeey - uuid id Emploeey
	 * @param idRefDevision - uuid id Devision
	 * @return results
	 */
	public results Api_1C_QueryScanner(String barCode, String function, String idRefDocument, String idRefEmploeey, String idRefDevision) {
		
		String content_xml = "";
		
		try{
					
			// Sign order here ends with the barcode, while the XML lists the barcode after the
			// three ids; the server must use this order.
			String _sign =  md5(this.User + this.Password + function + idRefDocument + idRefEmploeey + idRefDevision + barCode);
			
			content_xml = "<param>"  	 	+
					"<login>"    	+ EncodeXMLString(this.User)	+ "</login>"        +
					"<function>" 	+ EncodeXMLString(function)	+ "</function>"     +
					"<idRefDocument>"    	+ EncodeXMLString(idRefDocument)	+ "</idRefDocument>"        +
					"<idRefEmploeey>"    	+ EncodeXMLString(idRefEmploeey)	+ "</idRefEmploeey>"        +
					"<idRefDevision>"    	+ EncodeXMLString(idRefDevision)	+ "</idRefDevision>"        +
					"<BarCode>"    	+ EncodeXMLString(barCode)	+ "</BarCode>"        +
					"<sign>"     	+ _sign        		+ "</sign>"         +
					"</param>"; ;
					// Scanner calls go to the document path, not the query path.
					results result = ExecureURLS(ExecurteURL + this._1C_Document,content_xml);
					Log.i(TAG, "Stop query execute: ".concat(function));
					return result;
			
			
		} catch (Exception ex) {
			
			Log.i(TAG, "Errors query execute: " + ex.getLocalizedMessage());
			
			return returnInner(502,"FUNCTION: " + function + " - " + ex.getMessage());
		}
	}

/**
 * Execute data Request
 * @param function
 * @param request
 * @param request_id
 * @param wait
 * @return
 */
	public results Api_1C_Execute(String function,String request,String request_id,String wait) {

		String content_xml = "";
		
		try{
			Log.i(TAG, "Staring request execute: ".concat(function));
			
			// Signed in the order function, request, request_id, wait.
			String _sign =  md5(this.User + this.Password + function + request + request_id + wait);
			
			// Unlike the other two builders, values here are inserted without EncodeXMLString, so
			// markup inside request is sent as markup.
			content_xml = "<param>"  	      		+
					"<login>"    		+ this.User			+ "</login>"        +
					"<function>" 		+ function      		+ "</function>"     +
					"<request>"        	+ request        		+ "</request>"      +
					"<request_id>"     	+ request_id           	+ "</request_id>"   +
					"<wait>"           	+ wait           		+ "</wait>"         +
					"<sign>"     		+ _sign        		+ "</sign>"         +
					"</param>";
					results result = ExecureURLS(ExecurteURL + this._1C_Document,content_xml);
					Log.i(TAG, "Stop request execute: ".concat(function));
					return result;
		} catch (Exception ex) {
			
			Log.i(TAG, "Errors query execute: " + ex.getLocalizedMessage());
			
			return returnInner(502,"FUNCTION: " + function + " - " + ex.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Builds a results object carrying only an error code and message, used for every failure
	 * path.
	 */
	private results returnInner(int errorcode,String Errorname){
		results r;
		r = new results();
		r.setErrorCODE(errorcode);
		r.setErrorNAME(Errorname);
		return r;
	}

	/**
	 * Function to execute http page and returning result 
	 * @param execureURL URL address
	 * @param content_xml parasm to send
	 * @return results return error or values
	 */
	private results ExecureURLS(String execureURL,String content_xml) { 
		
		// Declared outside the try so the catch blocks can prefix their message with the last
		// response line read.
		String line = "";
		
		results r = new results();
		rows row = null;
		
		BufferedReader rd = null;
		
		try {
			HttpClient httpclient;
			
			// Case-insensitive scheme check; https requests get the TLS client from sslClient.
			if (execureURL.toLowerCase().startsWith("https://")){
				httpclient = sslClient(new DefaultHttpClient()); 
			}else{
				httpclient = new DefaultHttpClient(); 
			}
			// Prepare a request object
			HttpPost httppost = new HttpPost(execureURL);
			
			StringEntity request_entity = new StringEntity(content_xml, "UTF-8");
			
			// Version "3" uses text/xml or application/json by mode; any other version sends
			// application/atom+xml. The body is always the envelope built by the caller.
			if(this._1C_VersionApi.equals("3")){
				if(getModeRequest().equals(ModeRequest.XML)){
					request_entity.setContentType(contentTypeXML);
				}else{
					request_entity.setContentType(contentTypeJSON);
				}
			}else{
				request_entity.setContentType("application/atom+xml");	
			}
				
				httppost.setEntity(request_entity);
			
				//response
				HttpResponse response = httpclient.execute(httppost);
				
				// Any status other than 200 returns that status code with the reason phrase, and
				// the body is not read.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Get hold of the response entity
					HttpEntity entity = response.getEntity();
					
					InputStream instream = entity.getContent();
					
					rd = new BufferedReader(new InputStreamReader(instream));
					
					// Reset so flags left over from a previous response on this instance do not
					// carry into this one.
					lineerrorsOpen = false;
					lineresult_tableOpen = false;
					linerows = false;
					
					line = "";
					
					// Branches are tried in order and the first match wins. Example:
					// "<api>1c</api>" sets api to "1c" and moves to the next line.
					while ((line = rd.readLine()) != null) {
				        if(line != null){
				        	line = line.trim();
				        }
						// lastIndexOf equal to 0 holds only when the tag occurs once and at the
						// very start of the line.
						if(line.lastIndexOf(HTTP_apiOpen) == 0){
							
							r.setApi(line.substring(HTTP_apiOpen.length(),line.lastIndexOf(HTTP_apiClose)));
							continue;
							
						} else if(line.lastIndexOf(HTTP_versionOpen)==0) {
							
							r.setVersion(line.substring(HTTP_versionOpen.length(),line.lastIndexOf(HTTP_versionClose)));
							continue;
							
						}else if(line.lastIndexOf(HTTP_result_uuidOpen)==0){
							
							r.setResult_Uuid(line.substring(HTTP_result_uuidOpen.length(),line.lastIndexOf(HTTP_result_uuidClose)));
							continue;
							
						}else if ( (line.lastIndexOf(HTTP_errorsOpen)==0) || (lineerrorsOpen) ){
							
							if (!lineerrorsOpen){
								lineerrorsOpen = true;
							}
							
							if (line.lastIndexOf(HTTP_errorsCodeOpen)==0){
								String s;
								s = line.substring(HTTP_errorsCodeOpen.length() ,line.lastIndexOf(HTTP_errorsCodeClose));
								r.setErrorCODE(s.equals("") ? 0 : Integer.valueOf(s));
								continue;
							}else if (line.lastIndexOf(HTTP_errorsNameOpen)==0){
								r.setErrorNAME(line.substring(HTTP_errorsNameOpen.length(),line.lastIndexOf(HTTP_errorsNameClose)));
								lineerrorsOpen = false;
							}
							
						}else if ( (line.lastIndexOf(HTTP_result_tableOpen)==0) || (lineresult_tableOpen) || (linerows)){
							
							if (line.lastIndexOf(HTTP_result_tableClose) ==0){
								lineresult_tableOpen = false;
								linerows = false;
								continue;
							}else if (line.lastIndexOf(HTTP_itemsClose) ==0){
								r.getResult_table().add(row);
								linerows = false;
								continue;
							}else if (!lineresult_tableOpen){
								lineresult_tableOpen = true;
								continue;
							}else if(line.lastIndexOf(HTTP_itemsOpen)==0) {
								row = new rows();
								linerows= true;
								continue;
							} else{
								// Value line: <tag>value</tag>
								if (line.indexOf(">")>2){
									String ss = line.substring(1,line.indexOf(">"));
									if (line.indexOf("</")>3){
										String ss1 = line.substring(line.indexOf(">")+1,line.indexOf("</"));
										row.add(ss, DecodeXMLString(ss1));
									}
								}
							}
							
						}else if (line.lastIndexOf(HTTP_returnClose)==0) {
							
							continue;
							
						}
						
					}
				} else {
					return returnInner(response.getStatusLine().getStatusCode(),"HTTP: " + response.getStatusLine().getReasonPhrase());			
				}
				
				return r; 
				
			} catch (ClientProtocolException ex) {
				
				// Codes distinguish the failure: 500 protocol errors, 501 I/O errors, 502 anything
				// else.
				return returnInner(500,line + " >>" + ex.toString() + "->" + ex.getLocalizedMessage());	
				
			} catch (IOException ex) {
				return returnInner(501,line + " >>" + ex.toString() + "->" + ex.getLocalizedMessage());
			}catch (Exception ex) {
				return returnInner(502,line + " >>" + ex.toString() + "->" + ex.getLocalizedMessage());
			} finally {
				
				// Closes the reader whether parsing finished, returned early or threw.
				if (rd != null){
					try {
						rd.close();
					} catch (IOException e) {
						e.printStackTrace();
					};
				}
				
			}
	}

	/**
	 * Sends a POST with no body. The caller owns the returned reader and must close it; a non-200
	 * status throws with the code in the message.
	 */
	public BufferedReader ReadURL(String url) throws Exception {
		
		HttpClient httpclient;
		
		if (url.toLowerCase().startsWith("https://")){
			httpclient = sslClient(new DefaultHttpClient()); 
		}else{
			httpclient = new DefaultHttpClient(); 
		}
		
		// Prepare a request object
		HttpPost httppost = new HttpPost(url);
		//response
		HttpResponse response = httpclient.execute(httppost);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Get hold of the response entity
			HttpEntity entity = response.getEntity();

			InputStream instream = entity.getContent();
			
			return new BufferedReader(new InputStreamReader(instream));
		} else {
			throw new Exception("URL:  ".concat(url).concat(" exception. Return code : ").concat(String.valueOf(response.getStatusLine().getStatusCode()))); 
		}
		
	}
	
	/**
	 * Each byte is masked with 0xFF to avoid sign extension and left-padded to two hex digits,
	 * giving 32 lowercase characters. Example: byte -1 gives "ff", byte 10 gives "0a".
	 */
	private static final String md5(String s) throws Exception {
		final String MD5 = "MD5";
		// Create MD5 Hash
		MessageDigest digest = java.security.MessageDigest
				.getInstance(MD5);
		digest.update(s.getBytes("UTF-8"));
		byte messageDigest[] = digest.digest();

		// Create Hex String
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < messageDigest.length; i++) {
			String h = Integer.toHexString(0xFF & messageDigest[i]);
			while (h.length() < 2)
				h = "0" + h;
			hexString.append(h);
		}
		return hexString.toString();

	}
	
	/**
	 * "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<". Null input returns
	 * null.
	 */
	private String DecodeXMLString(String XMLsTRING){
		String RetString = null;
		if (XMLsTRING != null){			
			RetString = XMLsTRING.replace("&lt;", "<");
			RetString = RetString.replace("&gt;", ">");
			RetString = RetString.replace("&amp;", "&");
			RetString = RetString.replace("&quot;", "\"");
			RetString = RetString.replace("&apos;", "'");
		}
		return RetString;
	}
	
	/**
	 * Ampersands are escaped first so the entities added next are not escaped again. Example:
	 * "a<b&c" becomes "a&lt;b&amp;c". Quotes stay as they are, since values only appear as element
	 * text.
	 */
	private String EncodeXMLString(String value){
		String RetString = null;
		if (value != null){
			RetString = value.replace("&", "&amp;");
			RetString = RetString.replace("<", "&lt;");
			RetString = RetString.replace(">", "&gt;");
		}
		return RetString;
	}
	
	/**
	 * Registers the wrapping factory for https on port 443 in the given client's scheme registry
	 * and returns a new client sharing that connection manager and params. Any exception returns
	 * null, and ExecureURLS then reports the failed execute as 502.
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
	
	//Reading encrypted config file
	public String ReadingConfigFile(String ConfigURL,String KeyCrypt) throws Exception{
		
		String line;		
		try {
			BufferedReader reader = ReadURL(ConfigURL);
			line = reader.readLine();
			reader.close();
			if (line != null){			
				return Crypto.decrypt(KeyCrypt, line);
			}else{
				return "";
			}
		} catch (Exception e) {			
			throw new Exception("Crypt V.2 EXCEPTION : " + e.getMessage());
		}		

	}
	
	
	/**
	 * Inner, non-static class, so it needs an enclosing api1c. Sockets come from its own
	 * SSLContext rather than from the parent factory's.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
	    /**
	     * Initializer runs before either constructor body; the SSLContext constructor replaces it
	     * with the given context.
	     */
	    SSLContext sslContext = SSLContext.getInstance("TLS");

		
	    /**
	     * Trust decisions come from the given keystore through the default TrustManagerFactory
	     * algorithm.
	     */
	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init(truststore);

	        sslContext.init(null, tmf.getTrustManagers(), null);
	    }

	    public MySSLSocketFactory(SSLContext context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
	        // The cast selects the parent's keystore constructor; the sockets actually used come
	        // from the supplied context.
	        super((KeyStore) null);
	        sslContext = context;
	    }

	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException{
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        // Returns an unconnected TLS socket for the connection layer to connect later.
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	public ModeRequest getModeRequest() {
		return modeRequest;
	}

	public void setModeRequest(ModeRequest modeRequest) {
		this.modeRequest = modeRequest;
	}

}
