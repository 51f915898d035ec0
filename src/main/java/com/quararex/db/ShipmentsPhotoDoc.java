/*
 * Serializable bean for one photo-document entry with id reference, name, required flag, comments
 * and completion flag, exposed through plain getters and setters.
 */
package com.quararex.db;

import java.io.Serializable;

public class ShipmentsPhotoDoc implements Serializable {

	private static final long serialVersionUID = 6214296336674177769L;

	private String IdRef;
	private String Name;
	/**
	 * Required is a Boolean left null until set, while Compleated starts as false.
	 */
	private Boolean Required;
	private String Coments;
	private Boolean Compleated =false ;
	/**
	 * getComments and setComments read and write the Coments field.
	 */
	public String getComments() {
		return Coments;
	}
	public void setComments(String param) {
		Coments = param;
	}
	public Boolean getCompleated() {
		return Compleated;
	}
	public void setCompleated(Boolean param){
		Compleated = param;
	}
	public String getIdRef() {return IdRef;}
	public void setIdRef(String param) {
		IdRef = param ;
	}
	public String getName() {return Name;}
	public void setName(String param) {
		Name = param ;
	}
	public Boolean getRequired(){return Required;}
	public void setRequired(Boolean requered){Required = requered;}

}
