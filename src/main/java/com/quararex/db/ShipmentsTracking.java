/*
 * Holds one tracking point as a mutable bean: the constructor takes every value as text, and Send,
 * the only int field, starts at 0 on each new instance and changes only through setSend.
 * Coordinates, speed, distance and battery level are kept as given, with no parsing or range
 * checks.
 */
package com.quararex.db;

public class ShipmentsTracking {
	private String ROWID;
	private String TerminalDateTime;
	private String Latitude;
	private String Longitude;
	private String Height;
	private String Direction;
	private String Distance;
	private String Speed;
	private int Send;
	private String BattaryLevel;
	/**
	 * All nine arguments are Strings, so their order matters: swapping latitude and longitude
	 * compiles and is stored without complaint. ROWID and BattaryLevel pass through their setters
	 * and the rest are assigned directly, which gives the same result since those setters only
	 * assign.
	 */
	public ShipmentsTracking(String ROWID,String TerminalDateTime, String latitude, String longitude, String height,
			String direction, String distance, String speed,String BattaryLevel) {
		super();
		this.setROWID(ROWID); 
		this.TerminalDateTime = TerminalDateTime;
		Latitude = latitude;
		Longitude = longitude;
		Height = height;
		Direction = direction;
		Distance = distance;
		Speed = speed;
		Send=0;
		this.setBattaryLevel(BattaryLevel) ;
	}
	public String getTerminalDateTime() {
		return TerminalDateTime;
	}
	public void setTerminalDateTime(String terminalDateTime) {
		TerminalDateTime = terminalDateTime;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getDirection() {
		return Direction;
	}
	public void setDirection(String direction) {
		Direction = direction;
	}
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getSpeed() {
		return Speed;
	}
	public void setSpeed(String speed) {
		Speed = speed;
	}
	public int getSend() {
		return Send;
	}
	public void setSend(int send) {
		Send = send;
	}
	public String getROWID() {
		return ROWID;
	}
	public void setROWID(String rOWID) {
		ROWID = rOWID;
	}
	public String getBattaryLevel() {
		return BattaryLevel;
	}
	public void setBattaryLevel(String battaryLevel) {
		BattaryLevel = battaryLevel;
	}
}
