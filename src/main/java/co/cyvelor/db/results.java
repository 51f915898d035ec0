/*
 * Holds the outcome of one call: an identifier, an error code and name, version and api strings,
 * and a list of rows tables. The constructor resets the code, name and identifier and creates the
 * list, so a new instance never hands back a null table.
 */
package co.cyvelor.db;

import java.util.ArrayList;

public class results {
	private String Result_Uuid = "";
	private int ErrorCODE = 0;
	private String ErrorNAME = "";
	private String Version = "";
	private String Api = "";
	private ArrayList<rows> result_table;

	public results(){
		setErrorCODE(0);
		setErrorNAME("");
		setResult_Uuid("");
		result_table = new ArrayList<rows>();
	}
	/**
	 * Returns the live list, so callers fill the table by adding to it directly.
	 */
	public ArrayList<rows> getResult_table(){
		return result_table;
	}
	
	
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	
	public String getResult_Uuid() {
		return Result_Uuid;
	}

	public void setResult_Uuid(String result_Uuid) {
		this.Result_Uuid = result_Uuid;
	}

	public int getErrorCODE() {
		return ErrorCODE;
	}

	public void setErrorCODE(int errorCODE) {
		this.ErrorCODE = errorCODE;
	}

	public String getErrorNAME() {
		return ErrorNAME;
	}

	public void setErrorNAME(String errorNAME) {
		this.ErrorNAME = errorNAME;
	}
	public String getApi() {
		return Api;
	}
	public void setApi(String api) {
		Api = api;
	}

	
}
