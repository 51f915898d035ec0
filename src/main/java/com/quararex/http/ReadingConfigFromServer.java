/*
 * Fetches a single line of text from a URL through api1c.ReadURL, decrypts it with CryptoApi and
 * returns it. isLoading becomes true and the error code 0 only when decryption gives a non-null
 * result. On a null result the code is 1000, and on an exception it stays -1; in both cases the
 * returned string is error text, so callers must check getErrorCode or isLoading.
 */
package com.quararex.http;

import co.cyvelor.api1c;

import com.bugsense.trace.BugSenseHandler;
import com.quararex.security.CryptoApi;

import java.io.BufferedReader;

public class ReadingConfigFromServer {
	
	private boolean isLoading;
	private int _ErrorCode = 0;
	

	public String ReadingFromUrl(String URL)
	{

		isLoading = false;
		_ErrorCode = -1;
		try {

			api1c api = new api1c();
			String str_json="";
			BufferedReader in =api.ReadURL(URL);
			// Only the first line of the response is read.
			str_json = in.readLine();
			in.close();
			CryptoApi crypto = new CryptoApi("YOUR_CONFIG_KEY");
			str_json = crypto.decrypt(str_json);
			if(str_json != null)
			{
				isLoading = true;
				_ErrorCode = 0;
				return str_json;
			}
			else
			{
				_ErrorCode = 1000;
				return "Crypt errors";
			}
			
		} 
		catch (Exception e)
		{
			BugSenseHandler.sendException(e);
			return e.getMessage();
		}
		
		
	}




	public boolean isLoading() {
		return isLoading;
	}

	public int getErrorCode() {
		return _ErrorCode;
	}



}
