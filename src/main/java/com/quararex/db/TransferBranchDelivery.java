/*
 * Holds a delivery point with a numeric distance plus text name, coordinates, hours and type
 * fields. Distance is only stored here and is never computed from the coordinates.
 */
package com.quararex.db;

import java.io.Serializable;

public class TransferBranchDelivery implements Serializable {
	private static final long serialVersionUID = 7238506835144037246L;
	private double Distance;
	private String Name;
	private String IdRef;
	private String Latitude;
	private String Longitude;
	private String TimeWork;	
	private String PBpostman;
	private String TypeATP;

	/**
	 * Gives Distance, PBpostman and TypeATP starting values; Name, IdRef, Latitude, Longitude and
	 * TimeWork stay null until set.
	 */
	public TransferBranchDelivery(){
		this.Distance=0;
		this.PBpostman="";
		this.TypeATP="";
	}
	
	public String getPBpostman() {
		return PBpostman;
	}
	
	public void setPBpostman(String pBpostman) {
		PBpostman = pBpostman;
	}
	public String getTypeATP() {
		return TypeATP;
	}
	
	public void setTypeATP(String typeATP) {
		TypeATP = typeATP;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}

	/**
	 * Substitutes "0.00" only for null, so a new instance reports "0.00", while an empty string
	 * set by a caller is returned as is.
	 */
	public String getLatitude() {
		if( Latitude==null) return "0.00";
		else return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		if( Longitude==null) return "0.00";
		else return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getTimeWork() {
		return TimeWork;
	}

	public void setTimeWork(String timeWork) {
		TimeWork = timeWork;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}
}
