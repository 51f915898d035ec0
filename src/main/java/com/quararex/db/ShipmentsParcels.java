/*
 * Serializable bean describing one parcel by format reference and name, count, weight, volume,
 * shipments number and three dimensions. Each field has a getter and setter that store values
 * without checks.
 */
package com.quararex.db;

import java.io.Serializable;

public class ShipmentsParcels implements Serializable {

	private static final long serialVersionUID = 6210296336674177769L;

	/**
	 * Primitive fields start at 0 and String fields at null until set.
	 */
	private int Order;
	private String FormatIdRef;
	private String FormatName;
	private int Count;
	private double Weight;
	private double Volume;
	private String ShipmentsNumber;

	/**
	 * Boxed Doubles, so they stay null until set, unlike Weight and Volume, which start at 0.0.
	 */
	private Double Height;
	private Double Width;
	private Double Length;

	public int getOrder() { return Order;}
	public void setOrder(int param){Order = param;}
	public String getFormatIdRef(){return FormatIdRef;}
	public void setFormatIdRef(String param){FormatIdRef = param;}
	public String getFormatName(){return FormatName;}
	public void setFormatName(String param){FormatName = param;}
	public int getCount(){return Count;}
	public void setCount(int param){Count = param;}
	public double getWeight(){return Weight;}
	public void setWeight(double param){Weight = param;}
	public double getVolume(){return Volume;}
	public void setVolume(double param){Volume = param;}
	public String getShipmentsNumber(){return ShipmentsNumber;}
	public void setShipmentsNumber(String param){ShipmentsNumber = param;}

	public Double getHeight() {
		return Height;
	}

	public void setHeight(Double height) {
		this.Height = height;
	}

	public Double getWidth() {
		return Width;
	}

	/**
	 * Writes the Width field that getWidth returns.
	 */
	public void setWidt(Double width) {
		this.Width = width;
	}

	public Double getLength() {
		return Length;
	}

	public void setLength(Double length) {
		this.Length = length;
	}
}
