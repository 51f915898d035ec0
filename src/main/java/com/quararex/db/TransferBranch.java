/*
 * Holds one branch record as a serializable bean of five String fields with plain accessors. There
 * is no constructor, so every field is null until set, and CountIn and CountOut are text that is
 * never parsed or compared here.
 */
package com.quararex.db;

import java.io.Serializable;

public class TransferBranch implements Serializable{
	
	private static final long serialVersionUID = 2165568537965197338L;
	private String Name;
	private String CountIn;
	private String CountOut;
	private String IdRef;
	private String AoIdRef;
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCountIn() {
		return CountIn;
	}
	public void setCountIn(String countIn) {
		CountIn = countIn;
	}
	public String getCountOut() {
		return CountOut;
	}
	public void setCountOut(String countOut) {
		CountOut = countOut;
	}
	public String getIdRef() {
		return IdRef;
	}
	public void setIdRef(String idRef) {
		IdRef = idRef;
	}
	public String getAoIdRef() {
		return AoIdRef;
	}
	public void setAoIdRef(String aoIdRef) {
		AoIdRef = aoIdRef;
	}

}
