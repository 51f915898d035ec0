/*
 * Holds one delivery or pickup record as a serializable bean with its list of attached photos.
 * Most of its fields are Strings that start as empty strings. Besides plain accessors, a few
 * getters derive values: the amount getters turn an empty value into "0", and getTotalSumma adds
 * the two amounts. The delivery-time getters pick an hour from one of two time fields depending on
 * the static myApplication.newRoute flag, and getAddress joins the address parts. Visualization is
 * read as a string of flag characters padded with zeros. Two records count as equal when either
 * their DocumentId or their ShipmentsId matches.
 */
package com.quararex.db;

import com.quararex.myApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class ShipmentsDeliveryResponse implements Serializable {

	private static final long serialVersionUID = 951130306113866864L;

	/**
	 * Both static getters return the same serialization version constant.
	 */
	public static long getSerialVersionUID () {
		return serialVersionUID;
	}

	public static long getSerialversionuid () {
		return serialVersionUID;
	}

	/**
	 * Starts as an empty list. setPhotos replaces the list itself, and both SeachPhotoinArray
	 * overloads scan whatever list is held here.
	 */
	private ArrayList<ShipmentsDeliveryResponsePhoto> Photos = new ArrayList<ShipmentsDeliveryResponsePhoto>();

	public ArrayList<ShipmentsDeliveryResponsePhoto> getPhotos() {
		return Photos;
	}

	public void setPhotos(ArrayList<ShipmentsDeliveryResponsePhoto> photos) {
		Photos = photos;
	}

	private String PlanedTimeFtom5 = "";

	public String getPlanedTimeFtom5 () {
		return PlanedTimeFtom5;
	}

	public void setPlanedTimeFtom5 (String planedTimeFtom5) {
		PlanedTimeFtom5 = planedTimeFtom5;
	}

	/**
	 * These String fields all start as "" rather than null, so their getters return "" until a
	 * setter stores something else.
	 */
	private String ROWID = "";                 // ROWID      1127D99187D858D511E29D45B8EFC945
	private String DocumentId = "";             // DocumentId 00000000153
	private String TypeProcessing = "";         // TypeProcessing ВыполнениеРалочегоЗадания
	private String Sity = "";                  // Город
	private String Street = "";                 // Street
	private String StreetIdRef = "";            // StreetIdRef    347D99187D858D511E29D45AB035FA4
	private String House = "";                   // House
	private String Flat = "";                   // Flat
	private String Fio = "";                   // Fio           0000278847
	private String Phones = "";                 // Phones
	private String TotaliWeight = "";           // TotaliWeight   1,536
	private String TotalItem = "";              // TotalItem      13
	private String BarCode = "";                  // BarCode         BtP72
	private String Summa = "";                 // Summa          299,38
	private String ClientName = "";                    // ClientName
	private String ClientId = "";               // ClientId       20EED94D10EE81981168AE5F
	private String PlanedTimeFtomIdRef = "";    // PlanedTimeFtomIdRef 069D99187D858D511E29D15230BF65B
	private String PlanedTimeFtom = "";         // PlanedTimeFtom  0001-01-01T12:01:01


	/**
	 * Second source for the start time. It is returned as is when myApplication.newRoute is set;
	 * otherwise getTimeDeliveryFrom uses it only when it holds exactly two characters.
	 */
	private String PlanedTimeFtom2 = "";


	private String PlanedTimeToIdRef = "";      // PlanedTimeToIdRef 069D99187D858D511E29D15230BF65C
	private String PlanedTimeTo = "";           // PlanedTimeTo 0001-01-01T18:59:01
	/**
	 * Counterpart of PlanedTimeFtom2 for the end time, read by getTimeDeliveryTo under the same
	 * rules.
	 */
	private String PlanedTimeTo2 = "";


	private String WhoPlaned = "";              // WhoPlaned 00003091
	private String Delivered = "";               // 	Delivered         0001-01-01T:00:00:00
	private String ShipmentsId = "";            // ShipmentsId     13
	private String Comment = "";           // Comment
	private String SummaCOD = "";               // SummaCOD        0
	private String PayType = "";                // PayType
	private String PayRecipient = "";           // PayRecipient Отправитель
	private String RET = "";                    // RET             0
	private String District = "";               // District        0
	private String Area = "";                   // Area         0
	private String StreetTypeIdRef = "";        // StreetTypeIdRef        0
	private String StreetZoneIdRef = "";        // StreetZoneIdRef        0
	private String DeliveryOrRequest = "";
	private String TimeDeliveryPlanet = "";
	private String GEOAdress = "";
	private String Latitude ="";
	private String Longitude ="";
	private String Status = "";

	private String AdvncedStatus = "";
	/**
	 * Boolean flag kept apart from the Status text, read and written only through isSetStatus and
	 * setSetStatus.
	 */
	private boolean SetStatus = false;
	private String Visualization ="";
	private String VisualizationText =""; //расположение полей

	/**
	 * New records start as SHIPMENTS at level SEND_PHONE_WAIT until the setters change them.
	 */
	private myApplication.ShipmentsPickup shipmentsPickup = myApplication.ShipmentsPickup.SHIPMENTS;
	private myApplication.PickUpPoints shipmentsPickupLevel= myApplication.PickUpPoints.SEND_PHONE_WAIT;

	public boolean isCriticalPriority() {
		return CriticalPriority;
	}

	public void setCriticalPriority(boolean criticalPriority) {
		CriticalPriority = criticalPriority;
	}

	/**
	 * Defaults to false and is read and written through isCriticalPriority and setCriticalPriority
	 * above.
	 */
	private boolean CriticalPriority  = false;
	private boolean Selected = false;       //выбор строки
	private String BankProd = "";
	private String BNote = "";
	private String Mon = ""; // дни недели
	private String Tue = "";
	private String Wed = "";
	private String Thu = "";
	private String Fri = "";
	private String Sat = "";
	private String Sun = "";

	/**
	 * Accessors for the Selected field, whose default is false.
	 */
	public boolean isSeleted() {
		return Selected;
	}

	public void setSeleted(boolean seleted) {
		this.Selected = seleted;
	}

	public String getBankProd () {
		return BankProd;
	}

	public void setBankProd (String bankProd) {
		BankProd = bankProd;
	}

	public String getBNote () {
		return BNote;
	}

	public void setBNote (String b) {
		BNote = b;
	}

	public String getROWID() {
		return ROWID;
	}

	public void setROWID(String param) {
		ROWID = param;
	}

	public String getSity() {
		return Sity;
	}

	public void setSity(String param) {
		Sity = param;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String param) {
		Street = param;
	}

	public String getHouse() {
		return House;
	}

	public void setHouse(String param) {
		House = param;
	}

	public String getFlat() {
		return Flat;
	}

	public void setFlat(String param) {
		Flat = param;
	}

	public String getPhones() {
		return Phones;
	}

	public void setPhones(String param) {
		Phones = param;
	}

	/**
	 * An empty weight comes back as "0"; any other stored text is returned unchanged.
	 */
	public String getTotaliWeight() {
		if (TotaliWeight.equals("")) {
			return "0";
		} else {
			return TotaliWeight;
		}
	}

	public void setTotaliWeight(String param) {
		TotaliWeight = param;
	}

	public String getTotalItem() {
		return TotalItem;
	}

	public void setTotalItem(String param) {
		TotalItem = param;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String param) {
		BarCode = param;
	}

	/**
	 * Follows the same rule as getTotaliWeight, where "" becomes "0". getTotalSumma relies on this
	 * so that an unset amount still parses.
	 */
	public String getSumma() {
		if (Summa.equals("")) {
			return "0";
		} else {
			return Summa;
		}
	}

	public void setSumma(String param) {
		Summa = param;
	}

	/**
	 * Parses both amounts with Float.valueOf and adds them. Because of the "0" substitution, an
	 * empty Summa and SummaCOD give 0.0, and Summa "10.5" with an empty SummaCOD gives 10.5. Any
	 * exception while reading or parsing makes the result -1, so callers must treat -1 as
	 * unreadable rather than as an amount. Text such as "299,38", which Float.valueOf does not
	 * accept, also gives -1.
	 */
	public Float getTotalSumma() {
		try {
			return Float.valueOf(getSumma()) + Float.valueOf(getSummaCOD());
		} catch (Exception e) {
			return (float) -1;
		}
	}

	public String getClientName() {
		return ClientName;
	}

	public void setClientName(String param) {
		ClientName = param;
	}

	public String getClientId() {
		return ClientId;
	}

	public void setClientId(String param) {
		ClientId = param;
	}

	public String getPlanedTimeFtomIdRef() {
		return PlanedTimeFtomIdRef;
	}

	public void setPlanedTimeFtomIdRef(String param) {
		PlanedTimeFtomIdRef = param;
	}

	public String getPlanedTimeFtom() {
		return PlanedTimeFtom;
	}

	public void setPlanedTimeFtom(String param) {
		PlanedTimeFtom = param;
	}

	public String getPlanedTimeFtom2() {
		return PlanedTimeFtom2;
	}

	public void setPlanedTimeFtom2(String param) {
		PlanedTimeFtom2 = param;
	}

	public String getPlanedTimeToIdRef() {
		return PlanedTimeToIdRef;
	}

	public void setPlanedTimeToIdRef(String param) {
		PlanedTimeToIdRef = param;
	}

	public String getPlanedTimeTo() {
		return PlanedTimeTo;
	}

	public void setPlanedTimeTo(String param) {
		PlanedTimeTo = param;
	}

	public String getPlanedTimeTo2() {
		return PlanedTimeTo2;
	}

	public void setPlanedTimeTo2(String param) {
		PlanedTimeTo2 = param;
	}

	/**
	 * Returns the start hour as text. When myApplication.newRoute is true, it returns
	 * PlanedTimeFtom2 unchanged. Otherwise, a full date-time in PlanedTimeFtom with an empty
	 * PlanedTimeFtom2 yields characters 11 and 12, so "0001-01-01T12:01:01" gives "12". Failing
	 * that, a two-character PlanedTimeFtom is returned, then a two-character PlanedTimeFtom2, and
	 * anything else gives "".
	 */
	public String getTimeDeliveryFrom() {
		String TimeDelivery = "";
		if (myApplication.newRoute) {
			return getPlanedTimeFtom2();
		} else{
			if ((getPlanedTimeFtom().length() >= 19) & (getPlanedTimeFtom2().equals(""))) {
				// hour part of a full date-time value
				TimeDelivery = getPlanedTimeFtom().substring(11, 13);
			}else{
				if (getPlanedTimeFtom().length() == 2){
					TimeDelivery = getPlanedTimeFtom();
				} else if (getPlanedTimeFtom2().length() == 2){
					TimeDelivery = getPlanedTimeFtom2();
				}
			}
		}
		return TimeDelivery;
	}

	/**
	 * Mirrors getTimeDeliveryFrom for the end time, using PlanedTimeTo and PlanedTimeTo2. For
	 * example, "0001-01-01T18:59:01" with an empty PlanedTimeTo2 gives "18".
	 */
	public String getTimeDeliveryTo() {
		String TimeDelivery = "";
		if (myApplication.newRoute) {
			return getPlanedTimeTo2();
		} else {
			if ((getPlanedTimeTo().length() >= 19) & (getPlanedTimeTo2().equals(""))) {
				// hour part of a full date-time value
				TimeDelivery = getPlanedTimeTo().substring(11, 13);
			}else{
				if (getPlanedTimeTo().length() == 2){
					TimeDelivery = getPlanedTimeTo();
				} else if (getPlanedTimeTo2().length() == 2){
					TimeDelivery = getPlanedTimeTo2();
				}
			}
		}
		return TimeDelivery;
	}

	public String getWhoPlaned() {
		return WhoPlaned;
	}

	public void setWhoPlaned(String param) {
		WhoPlaned = param;
	}

	public String getDelivered() {
		return Delivered;
	}

	public void setDelivered(String param) {
		Delivered = param;
	}

	public String getShipmentsId() {
		return ShipmentsId;
	}

	public void setShipmentsId(String param) {
		ShipmentsId = param;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String param) {
		Comment = param;
	}

	/**
	 * Empty becomes "0" as with the other amounts, which keeps the sum in getTotalSumma parseable
	 * when SummaCOD was never set.
	 */
	public String getSummaCOD() {
		if (SummaCOD.equals("")) {
			return "0";
		} else {
			return SummaCOD;
		}
	}

	public void setSummaCOD(String param) {
		SummaCOD = param;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String param) {
		PayType = param;
	}

	public String getPayRecipient() {
		return PayRecipient;
	}

	public void setPayRecipient(String param) {
		PayRecipient = param;
	}

	public String getRET() {
		return RET;
	}

	public void setRET(String param) {
		RET = param;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String param) {
		District = param;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String param) {
		Area = param;
	}

	public String getStreetTypeIdRef() {
		return StreetTypeIdRef;
	}

	public void setStreetTypeIdRef(String param) {
		StreetTypeIdRef = param;
	}

	public String getStreetZoneIdRef() {
		return StreetZoneIdRef;
	}

	public void setStreetZoneIdRef(String param) {
		StreetZoneIdRef = param;
	}

	public String getDocumentId() {
		return DocumentId;
	}

	public void setDocumentId(String param) {
		DocumentId = param;
	}

	/**
	 * Starts from the placeholder "<null> .. <null>" and keeps it when Sity or Street is null.
	 * Otherwise it joins city, the text StreetType.Search returns for StreetTypeIdRef, street,
	 * house and flat. Empty house or flat values still leave their ", " separators in the result.
	 */
	public String getAddress() {
		String Address = "<null> .. <null>";
		if ((getSity() == null) || (getStreet() == null)) {

		} else {
			// A fresh StreetType is built on every call to look up the street type text.
			StreetType streetType = new StreetType();
			Address = getSity() + ", " + streetType.Search(getStreetTypeIdRef()) + " " + getStreet() + ", " + getHouse() + ", " + getFlat();
		}

		return Address;
	}

	public String getFio() {
		return Fio;
	}

	public void setFio(String param) {
		Fio = param;
	}

	public String getTimeDeliveryPlanet() {
		return TimeDeliveryPlanet;
	}

	public void setTimeDeliveryPlanet(String param) {
		TimeDeliveryPlanet = param;
	}

	public String getDeliveryOrRequest() {
		return DeliveryOrRequest;
	}

	public void setDeliveryOrRequest(String param) {
		DeliveryOrRequest = param;
	}

	public String getGEOAdress() {
		return GEOAdress;
	}

	public void setGEOAdress(String geoadress) {
		GEOAdress = geoadress;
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

	public String getStreetIdRef() {
		return StreetIdRef;
	}

	public void setStreetIdRef(String streetIdRef) {
		StreetIdRef = streetIdRef;
	}

	public boolean isSetStatus() {
		return SetStatus;
	}

	public void setSetStatus(boolean setStatus) {
		this.SetStatus = setStatus;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public String getAdvncedStatus() {
		return AdvncedStatus;
	}

	public void setAdvncedStatus(String advncedStatus) {
		AdvncedStatus = advncedStatus;
	}

	/**
	 * Trims the stored flags and appends a run of '0' characters. Positions past the stored text
	 * therefore read as '0', and index lookups such as the one below stay in range even for an
	 * empty value.
	 */
	public String getVisualization() {
		return (Visualization.trim()+"0000000000000000000000000000000000000");
	}
	/**
	 * True only when the character at index 15, the sixteenth flag, is '1'. For "0000000000000001"
	 * it is true; for an empty Visualization the zero padding makes it false.
	 */
	public boolean getVisualizationMyBeReturnShipmens(){
		return getVisualization().substring(15,16).equals("1");
	}

	public void setVisualization(String visualization) {
		Visualization = visualization;
	}

	public String getVisualizationText() {
		return VisualizationText;
	}

	public void setVisualizationText(String visualizationText) {
		VisualizationText = visualizationText;
	}

	public myApplication.ShipmentsPickup getShipmentsPickup() {
		return shipmentsPickup;
	}

	public void setShipmentsPickup(myApplication.ShipmentsPickup shipmentsPickup) {
		this.shipmentsPickup = shipmentsPickup;
	}

	public myApplication.PickUpPoints getShipmentsPickupLevel() {
		return shipmentsPickupLevel;
	}

	public void setShipmentsPickupLevel(myApplication.PickUpPoints shipmentsPickupLevel) {
		this.shipmentsPickupLevel = shipmentsPickupLevel;
	}

	/**
	 * Null-aware string comparison used by equals: two nulls match, while a null and a non-null do
	 * not.
	 */
	private static boolean sameId(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Matches another ShipmentsDeliveryResponse when either DocumentId or ShipmentsId agrees, so
	 * one shared id is enough even if the other differs. Both ids start with the same default, so
	 * two records whose ids were never set also compare equal. Null and other types give false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj == null) return false;
		if (obj == this ) return true;
		if (!(obj instanceof ShipmentsDeliveryResponse)) return false;
		ShipmentsDeliveryResponse comp = (ShipmentsDeliveryResponse)obj;
		if (sameId(comp.getDocumentId(), getDocumentId()) || sameId(comp.getShipmentsId(), getShipmentsId())) {
			isEquals = true;
		}
		return isEquals;
	}

	public String getMon() {
		return Mon;
	}

	public void setMon(String mon) {
		Mon = mon;
	}

	public String getTue() {
		return Tue;
	}

	public void setTue(String tue) {
		Tue = tue;
	}

	public String getWed() {
		return Wed;
	}

	public void setWed(String wed) {
		Wed = wed;
	}

	public String getThu() {
		return Thu;
	}

	public void setThu(String thu) {
		Thu = thu;
	}

	public String getFri() {
		return Fri;
	}

	public void setFri(String fri) {
		Fri = fri;
	}

	public String getSat() {
		return Sat;
	}

	public void setSat(String sat) {
		Sat = sat;
	}

	public String getSun() {
		return Sun;
	}

	public void setSun(String sun) {
		Sun = sun;
	}

	public String getTypeProcessing() {
		return TypeProcessing;
	}

	public void setTypeProcessing(String param) {
		TypeProcessing = param;
	}
	/**
	 * Scans the photos in order for one whose ActionId equals id and stops at the first hit.
	 * Photos built with the keys constructor keep ActionId 0, so a search for 0 also finds them.
	 */
	public boolean SeachPhotoinArray(int id){
		boolean ret = false;
		for (int i=0;i<Photos.size();i++){
			if (getPhotos().get(i).getActionId()==id) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	/**
	 * Scans the same way by Keys, ignoring case, so "ABC" matches "abc". Photos built with the id
	 * constructor keep Keys as "", so searching for "" finds them.
	 */
	public boolean SeachPhotoinArray(String keys){
		boolean ret = false;
		for (int i=0;i<Photos.size();i++){
			if (getPhotos().get(i).getKeys().equalsIgnoreCase(keys)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

}
