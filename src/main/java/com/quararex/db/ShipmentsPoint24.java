/*
 * Holds one shipment record as a mutable, serializable bean with one int field and a long run of
 * String fields, each behind a plain getter and setter that store and return the reference
 * unchanged. The no-argument constructor fills every field, so a new instance has IO 0, Mode "0"
 * and every other String empty rather than null. No field is parsed, checked or derived from
 * another: weights, sizes, sums and dates all stay text, and any conversion is up to the caller.
 * Setters can be called in any order, and a setter given null puts null back into that field.
 */
package com.quararex.db;

import java.io.Serializable;

public class ShipmentsPoint24 implements Serializable {
	/**
	 * Java serialization checks this number when an object is read back and rejects a stream whose
	 * number differs with InvalidClassException. Deserialization does not run this class's
	 * constructor, so a field absent from the stream is left null or 0 rather than getting the ""
	 * and "0" defaults set below.
	 */
	private static final long serialVersionUID = 8155883727794576620L;
	/**
	 * The only primitive field; it starts at 0 and its setter takes any int, negative included,
	 * with no range check.
	 */
	private int IO;		
	/**
	 * Mode starts as the text "0", unlike the other String fields, which start empty, so a check
	 * for an empty Mode does not match a new instance.
	 */
	private String Mode;	
	private String IdRef;
	private String AgentIdRef;		
	private String DateCreateShipments;
	private String AddressSender;
	private String AddressRecipient;
	private String FIOSender;
	private String FIORecipient;
	/**
	 * Weight, SummaCOD and the other amount, count and size fields are text: a value such as "1.5"
	 * or "" is stored exactly as given, and no number format or decimal separator is enforced
	 * here.
	 */
	private String Weight;    
	private String SummaCOD;		
	private String ServiceTypeSenderIdRef;
	private String ServiceTypeRecipientIdRef;
	private String PaymentsTypeIdRef;
	private String WhoPayIdRef;
	private String Note;
	private String NumberShipmentsSender;
	private String NumberShipments;
	private String Counts;
	private String CountsOffice;
	private String SummaCommision;
	private String SummaDocument;
	private String PhoneSender;
	private String PhoneRecipient;
	private String SummaCODPay;
	private String SummaCommisionPay;
	/**
	 * Dates are kept as unparsed text in whatever format the setter was given.
	 */
	private String DateEntryShipments;
	private String DateReturnShipments;
	private String DateDeliveryShipments;
	private String Sklad;
	private String Places;
	private String DateCouriersRegister;
	private String SendReturn;
	private String DevisionSender;
	private String Length;			
	private String Height;
	private String Width;
	private String Volume;
	private String CodeDevisionRecive;
	private String PBIdRef;
	private String TOKEN_ID;
	private String SizeCell;

	public int getIO() {
		return IO;
	}

	public void setIO(int io) {
		IO = io;
	}

	public String getPBIdRef() {
		return PBIdRef;
	}

	public void setPBIdRef(String pBIdRef) {
		PBIdRef = pBIdRef;
	}

	public String getTOKEN_ID() {
		return TOKEN_ID;
	}

	public void setTOKEN_ID(String tOKEN_ID) {
		TOKEN_ID = tOKEN_ID;
	}

	public String getSizeCell() {
		return SizeCell;
	}

	public void setSizeCell(String sizeCell) {
		SizeCell = sizeCell;
	}
	/**
	 * Sets every field explicitly so a new instance returns non-null values, e.g. getNote() gives
	 * "" and getMode() gives "0". This list has to be kept in step with the declarations above: a
	 * field declared there but not assigned here starts as null instead of empty.
	 */
	public ShipmentsPoint24() {
		IO = 0;
		Mode = "0";
		IdRef ="";
		AgentIdRef="";
		DateCreateShipments="";
		AddressSender="";
		AddressRecipient="";
		FIOSender="";
		FIORecipient="";
		Weight="";
		SummaCOD="";
		ServiceTypeSenderIdRef= "";
		ServiceTypeRecipientIdRef="";
		PaymentsTypeIdRef="";
		WhoPayIdRef="";
		Note="";
		NumberShipmentsSender="";
		NumberShipments="";
		Counts="";
		CountsOffice="";
		SummaCommision="";
		SummaDocument="";
		PhoneSender="";
		PhoneRecipient="";
		SummaCODPay="";
		SummaCommisionPay="";
		DateEntryShipments="";
		DateReturnShipments="";
		DateDeliveryShipments="";
		Sklad="";
		Places="";
		DateCouriersRegister="";
		SendReturn="";
		DevisionSender="";
		Length="";
		Height="";
		Width="";
		Volume="";
		CodeDevisionRecive="";
		PBIdRef="";
		TOKEN_ID="";
		SizeCell="";	
		
	}
	public String getIdRef() {
		return IdRef;
	}
	/**
	 * Like every setter here, this stores the given reference directly, so passing null makes
	 * getIdRef() return null afterwards even though the constructor set it to "".
	 */
	public void setIdRef(String idRef) {
		IdRef = idRef;
	}
	public String getDateCreateShipments() {
		return DateCreateShipments;
	}
	public void setDateCreateShipments(String dateCreateShipments) {
		DateCreateShipments = dateCreateShipments;
	}
	public String getAddressSender() {
		return AddressSender;
	}
	public void setAddressSender(String addressSender) {
		AddressSender = addressSender;
	}
	public String getAddressRecipient() {
		return AddressRecipient;
	}
	public void setAddressRecipient(String addressRecipient) {
		AddressRecipient = addressRecipient;
	}
	public String getFIOSender() {
		return FIOSender;
	}
	public void setFIOSender(String fIOSender) {
		FIOSender = fIOSender;
	}
	public String getFIORecipient() {
		return FIORecipient;
	}
	public void setFIORecipient(String fIORecipient) {
		FIORecipient = fIORecipient;
	}
	public String getWeight() {
		return Weight;
	}
	/**
	 * No parsing or unit handling: setWeight("abc") is accepted and getWeight() then returns
	 * "abc".
	 */
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getSummaCOD() {
		return SummaCOD;
	}
	public void setSummaCOD(String summaCOD) {
		SummaCOD = summaCOD;
	}
	public String getServiceTypeSenderIdRef() {
		return ServiceTypeSenderIdRef;
	}
	public void setServiceTypeSenderIdRef(String serviceTypeSenderIdRef) {
		ServiceTypeSenderIdRef = serviceTypeSenderIdRef;
	}
	public String getServiceTypeRecipientIdRef() {
		return ServiceTypeRecipientIdRef;
	}
	public void setServiceTypeRecipientIdRef(String serviceTypeRecipientIdRef) {
		ServiceTypeRecipientIdRef = serviceTypeRecipientIdRef;
	}
	public String getPaymentsTypeIdRef() {
		return PaymentsTypeIdRef;
	}
	public void setPaymentsTypeIdRef(String paymentsTypeIdRef) {
		PaymentsTypeIdRef = paymentsTypeIdRef;
	}
	public String getWhoPayIdRef() {
		return WhoPayIdRef;
	}
	public void setWhoPayIdRef(String whoPayIdRef) {
		WhoPayIdRef = whoPayIdRef;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getNumberShipmentsSender() {
		return NumberShipmentsSender;
	}
	public void setNumberShipmentsSender(String numberShipmentsSender) {
		NumberShipmentsSender = numberShipmentsSender;
	}
	public String getNumberShipments() {
		return NumberShipments;
	}
	public void setNumberShipments(String numberShipments) {
		NumberShipments = numberShipments;
	}
	/**
	 * Counts and CountsOffice are independent fields; setting one never changes the other.
	 */
	public String getCounts() {
		return Counts;
	}
	public void setCounts(String counts) {
		Counts = counts;
	}
	public String getSummaCommision() {
		return SummaCommision;
	}
	public void setSummaCommision(String summaCommision) {
		SummaCommision = summaCommision;
	}
	public String getSummaDocument() {
		return SummaDocument;
	}
	public void setSummaDocument(String summaDocument) {
		SummaDocument = summaDocument;
	}
	public String getPhoneSender() {
		return PhoneSender;
	}
	public void setPhoneSender(String phoneSender) {
		PhoneSender = phoneSender;
	}
	public String getPhoneRecipient() {
		return PhoneRecipient;
	}
	public void setPhoneRecipient(String phoneRecipient) {
		PhoneRecipient = phoneRecipient;
	}
	/**
	 * SummaCODPay is stored apart from SummaCOD and is never computed from it; the caller sets
	 * each one.
	 */
	public String getSummaCODPay() {
		return SummaCODPay;
	}
	public void setSummaCODPay(String summaCODPay) {
		SummaCODPay = summaCODPay;
	}
	public String getSummaCommisionPay() {
		return SummaCommisionPay;
	}
	public void setSummaCommisionPay(String summaCommisionPay) {
		SummaCommisionPay = summaCommisionPay;
	}
	public String getDateEntryShipments() {
		return DateEntryShipments;
	}
	public void setDateEntryShipments(String dateEntryShipments) {
		DateEntryShipments = dateEntryShipments;
	}
	public String getDateReturnShipments() {
		return DateReturnShipments;
	}
	public void setDateReturnShipments(String dateReturnShipments) {
		DateReturnShipments = dateReturnShipments;
	}
	public String getDateDeliveryShipments() {
		return DateDeliveryShipments;
	}
	public void setDateDeliveryShipments(String dateDeliveryShipments) {
		DateDeliveryShipments = dateDeliveryShipments;
	}
	public String getSklad() {
		return Sklad;
	}
	public void setSklad(String sklad) {
		Sklad = sklad;
	}
	public String getPlaces() {
		return Places;
	}
	public void setPlaces(String places) {
		Places = places;
	}
	public String getDateCouriersRegister() {
		return DateCouriersRegister;
	}
	public void setDateCouriersRegister(String dateCouriersRegister) {
		DateCouriersRegister = dateCouriersRegister;
	}
	public String getSendReturn() {
		return SendReturn;
	}
	public void setSendReturn(String sendReturn) {
		SendReturn = sendReturn;
	}
	public String getDevisionSender() {
		return DevisionSender;
	}
	public void setDevisionSender(String devisionSender) {
		DevisionSender = devisionSender;
	}
	/**
	 * Volume is not derived from Length, Height and Width; each of the four is set on its own, so
	 * their values can disagree.
	 */
	public String getLength() {
		return Length;
	}
	public void setLength(String length) {
		Length = length;
	}
	public String getHeight() {
		return Height;
	}
	public void setHeight(String height) {
		Height = height;
	}
	public String getWidth() {
		return Width;
	}
	public void setWidth(String width) {
		Width = width;
	}
	public String getCodeDevisionRecive() {
		return CodeDevisionRecive;
	}
	public void setCodeDevisionRecive(String codeDevisionRecive) {
		CodeDevisionRecive = codeDevisionRecive;
	}
	public String getCountsOffice() {
		return CountsOffice;
	}
	public void setCountsOffice(String countsOffice) {
		CountsOffice = countsOffice;
	}
	public String getVolume() {
		return Volume;
	}
	public void setVolume(String volume) {
		Volume = volume;
	}
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public String getAgentIdRef() {
		return AgentIdRef;
	}
	public void setAgentIdRef(String agentIdRef) {
		AgentIdRef = agentIdRef;
	}
}
