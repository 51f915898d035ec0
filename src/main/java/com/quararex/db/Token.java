/*
 * Serializable holder for a single token string that starts out empty rather than null.
 */
package com.quararex.db;

import java.io.Serializable;

public class Token implements Serializable{
	private String TOKEN_ID = "";
	public Token(){
		this.TOKEN_ID = "";
	}
	public String getTOKEN_ID() {
		return TOKEN_ID;
	}
	public void setTOKEN_ID(String tOKEN_ID) {
		TOKEN_ID = tOKEN_ID;
	}
}
