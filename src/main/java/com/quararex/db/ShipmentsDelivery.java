/*
 * Holds one delivery event row: row, document, shipment, action and status ids, coordinates, a
 * file name, a delivery time window, a terminal time, a phone, a Send flag, a Ret value, a
 * HanglerNumber and a BattaryLevel. Every field is a string except Send. The empty constructor
 * sets every string to "", and the full constructor copies its sixteen arguments; both start Send
 * at 0. The CourierActionId and AdvncedStatusId getters turn the literal text "null" into an empty
 * string, while every other getter returns its field unchanged.
 */
package com.quararex.db;

public class ShipmentsDelivery {

    private String   ROWID;
    private String   DocumentId;
    private String   ShipmentsId ;
    private String   CourierActionId;
    private String   StatusId;
    private String   AdvncedStatusId;
    private String   Latitude;
    private String   Longitude;
    private String   FileName;
    private String   TimeDeliveryFrom;
    private String   TimeDeliveryTo;
    private String   TerminalDateTime;
    private String   PhoneNumber;
    private int      Send;
    private String   Ret;
    private String   HanglerNumber;
    private String   BattaryLevel;
    
	/**
	 * Fills every string with "" rather than null, so the two getters that call equals on their
	 * field can run on a fresh object without a NullPointerException.
	 */
	public ShipmentsDelivery() {
	  super();

	  ROWID            = "";
	  DocumentId       = "";
	  ShipmentsId      = "";
	  CourierActionId  = "";
	  StatusId         = "";
	  AdvncedStatusId  = "";
	  Latitude         = "";
	  Longitude        = "";
	  FileName         = "";
	  TimeDeliveryFrom = "";
	  TimeDeliveryTo   = "";
	  TerminalDateTime = "";
	  PhoneNumber = "";
	  Send = 0; 
	  this.Ret = "";
	  this.HanglerNumber = "";
	  this.BattaryLevel = "";
	}

  /**
   * Arguments are stored as given, including null. Send is not a parameter and is forced to 0.
   * ROWID goes through setROWID, which only assigns, so the result is the same as a direct
   * assignment.
   */
  public ShipmentsDelivery(String ROWID, String DocumentId, String ShipmentsId, String CourierActionId, String StatusId, String AdvncedStatusId, String Latitude,
      String Longitude, String FileName, String TimeDeliveryFrom, String TimeDeliveryTo, String TerminalDateTime, String PhoneNumber, String Ret,
      String HanglerNumber, String BattaryLevel) {
    super();

    
    this.setROWID(ROWID);
    this.DocumentId       = DocumentId;
	this.ShipmentsId      = ShipmentsId;
	this.CourierActionId  = CourierActionId;
	this.StatusId         = StatusId;
	this.AdvncedStatusId  = AdvncedStatusId;
	this.Latitude         = Latitude;
	this.Longitude        = Longitude;
	this.FileName         = FileName;
	this.TimeDeliveryFrom = TimeDeliveryFrom;
	this.TimeDeliveryTo   = TimeDeliveryTo;
	this.TerminalDateTime = TerminalDateTime;
	this.PhoneNumber      = PhoneNumber;
	this.Send = 0;   
	this.Ret = Ret;
	this.HanglerNumber = HanglerNumber;
	this.BattaryLevel = BattaryLevel;
    
  }
  
  public String getDocumentId() {
    return DocumentId;
  }
  public void setDocumentId(String DocumentId) {
    this.DocumentId = DocumentId;
  }
  public String getShipmentsId() {
    return ShipmentsId;
  }
  public void setShipmentsId(String ShipmentsId) {
    this.ShipmentsId = ShipmentsId;
  }
  public String getCourierActionId() {
    // Maps the stored text "null" to "" so callers see an empty id: "null" gives "", and "42"
    // gives "42". A real null field, possible through the setter or the full constructor, makes
    // equals throw NullPointerException.
    return CourierActionId.equals("null") ? "" : CourierActionId;  
  }
  public void setCourierActionId(String CourierActionId) {
    this.CourierActionId = CourierActionId;
  }
  public String getStatusId() {
    return StatusId;
  }
  public void setStatusId(String StatusId) {
    this.StatusId = StatusId;
  }
  public String getAdvncedStatusId() {
    // Same rule as getCourierActionId: "null" becomes "", anything else is returned as is, and a
    // null field throws NullPointerException.
    return (AdvncedStatusId.equals("null")) ? "" :  AdvncedStatusId; 
  }
  public void setAdvncedStatusId(String AdvncedStatusId) {
    this.AdvncedStatusId = AdvncedStatusId;
  }
  public String getLatitude() {
    return Latitude;
  }
  public void setLatitude(String Latitude) {
    this.Latitude = Latitude;
  }
  public String getLongitude() {
    return Longitude;
  }
  public void setLongitude(String Longitude) {
    this.Longitude = Longitude;
  }
  public String getFileName() {
    return FileName;
  }
  public void setFileName(String FileName) {
    this.FileName = FileName;
  }
  public String getTimeDeliveryFrom() {
    return TimeDeliveryFrom;
  }
  public void setTimeDeliveryFrom(String TimeDeliveryFrom) {
    this.TimeDeliveryFrom = TimeDeliveryFrom;
  }
  public String getTimeDeliveryTo() {
    return TimeDeliveryTo;
  }
  public void setTimeDeliveryTo(String TimeDeliveryTo) {
    this.TimeDeliveryTo = TimeDeliveryTo;
  }
  public String getTerminalDateTime() {
    return TerminalDateTime;
  }
  public void setTerminalDateTime(String TerminalDateTime) {
    this.TerminalDateTime = TerminalDateTime;
  }

  /**
   * Send is the only int field. Both constructors leave it at 0, so only setSend changes it.
   */
  public int getSend() {
    return Send;
  }

  public void setSend(int Send) {
    this.Send = Send;
  }

  public String getROWID() {
    return ROWID;
  }

  public void setROWID(String ROWID) {
    this.ROWID = ROWID;
  }

  public String getPhoneNumber() {
    return PhoneNumber;
  }

  public void setPhoneNumber(String PhoneNumber) {
    this.PhoneNumber = PhoneNumber;
  }

  public String getRet() {
    return Ret;
  }

  public void setRet(String Ret) {
    this.Ret = Ret;
  }

  public String getHanglerNumber() {
    return HanglerNumber;
  }

  public void setHanglerNumber(String HanglerNumber) {
    this.HanglerNumber = HanglerNumber;
  }

  public String getBattaryLevel() {
    return BattaryLevel;
  }

  public void setBattaryLevel(String BattaryLevel) {
    this.BattaryLevel = BattaryLevel;
  }
  
  

}
