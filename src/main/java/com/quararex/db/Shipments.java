/*
 * Describes one shipment: sender and recipient addresses, FIO values and phones, IdRef strings for
 * service types, payment type and who pays, numbers, a count, weight, volume, three money sums,
 * two date strings and a list of ShipmentsParcels. Numeric measures and sums are primitives, so
 * they default to 0 or 0.0 and are never null. Every string and the parcel list start null.
 * ModeWrite is an int that starts at 0; this class only stores its value and gives it no meaning.
 */
package com.quararex.db;

import java.io.Serializable;
import java.util.ArrayList;

public class Shipments implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps serialized forms matched to this class; changing the number
     * makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = -5490015076663366873L;

    private String IdRef  ;
    /**
     * Explicitly set to 0, which is also the int default, so a new Shipments reports 0 until
     * setModeWrite is called.
     */
    private int    ModeWrite = 0;
    
    private String AddressSender;
    private String AddressRecipient;
    private String FIOSender;
    private String FIORecipient;
    private String ServiceTypeSenderIdRef;
    private String ServiceTypeRecipientIdRef;
    private String PaymentsTypeIdRef;
    private String WhoPayIdRef;
    private String Note;
    private String NumberShipmentsSender;
    private String NumberShipments;
    private String PhoneSender;
    private String PhoneRecipient;
    private int    Counts;
    /**
     * Weight, Volume and the three Summa values are doubles with no unit or range check here, so
     * negative or NaN values are stored as given.
     */
    private double Weight;
    private double Volume;
    private double SummaCOD;
    private double SummaCommision;
    private double SummaDocument;
    
    /**
     * Dates are plain strings with no enforced format, so ordering or comparing them depends on
     * the format the caller writes.
     */
    private String DateCreateShipments;
    private String DateEntryShipments;

    
    /**
     * Starts null, not empty, so iterating getShipemnsParcels on an object whose setter was never
     * called throws NullPointerException.
     */
    private  ArrayList<ShipmentsParcels> shipemnsParcels;

    /**
     * Sets no field, so the declared defaults apply: ModeWrite is 0, numbers are zero, and the
     * strings and the parcel list are null.
     */
    public Shipments() {
        super();
    }
    
  public int getModeWrite() {
    return ModeWrite;
  }

  public void setModeWrite(int ModeWrite) {
    this.ModeWrite = ModeWrite;
  }

  public String getIdRef() {
        return IdRef;
    }

    public void setIdRef(String IdRef) {
        this.IdRef = IdRef;
    }

    public String getAddressSender() {
        return AddressSender;
    }

    public void setAddressSender(String AddressSender) {
        this.AddressSender = AddressSender;
    }

    public String getAddressRecipient() {
        return AddressRecipient;
    }

    public void setAddressRecipient(String AddressRecipient) {
        this.AddressRecipient = AddressRecipient;
    }

    public String getFIOSender() {
        return FIOSender;
    }

    public void setFIOSender(String FIOSender) {
        this.FIOSender = FIOSender;
    }

    public String getFIORecipient() {
        return FIORecipient;
    }

    public void setFIORecipient(String FIORecipient) {
        this.FIORecipient = FIORecipient;
    }

    public String getServiceTypeSenderIdRef() {
        return ServiceTypeSenderIdRef;
    }

    public void setServiceTypeSenderIdRef(String ServiceTypeSenderIdRef) {
        this.ServiceTypeSenderIdRef = ServiceTypeSenderIdRef;
    }

    public String getServiceTypeRecipientIdRef() {
        return ServiceTypeRecipientIdRef;
    }

    public void setServiceTypeRecipientIdRef(String ServiceTypeRecipientIdRef) {
        this.ServiceTypeRecipientIdRef = ServiceTypeRecipientIdRef;
    }

    public String getPaymentsTypeIdRef() {
        return PaymentsTypeIdRef;
    }

    public void setPaymentsTypeIdRef(String PaymentsTypeIdRef) {
        this.PaymentsTypeIdRef = PaymentsTypeIdRef;
    }

    public String getWhoPayIdRef() {
        return WhoPayIdRef;
    }

    public void setWhoPayIdRef(String WhoPayIdRef) {
        this.WhoPayIdRef = WhoPayIdRef;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getNumberShipmentsSender() {
        return NumberShipmentsSender;
    }

    public void setNumberShipmentsSender(String NumberShipmentsSender) {
        this.NumberShipmentsSender = NumberShipmentsSender;
    }

    public String getNumberShipments() {
        return NumberShipments;
    }

    public void setNumberShipments(String NumberShipments) {
        this.NumberShipments = NumberShipments;
    }

    public String getPhoneSender() {
        return PhoneSender;
    }

    public void setPhoneSender(String PhoneSender) {
        this.PhoneSender = PhoneSender;
    }

    public String getPhoneRecipient() {
        return PhoneRecipient;
    }

    public void setPhoneRecipient(String PhoneRecipient) {
        this.PhoneRecipient = PhoneRecipient;
    }

    public int getCounts() {
        return Counts;
    }

    /**
     * Counts has no range check, so zero or negative values are kept.
     */
    public void setCounts(int Counts) {
        this.Counts = Counts;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double Weight) {
        this.Weight = Weight;
    }

    public double getVolume() {
        return Volume;
    }

    public void setVolume(double Volume) {
        this.Volume = Volume;
    }

    public double getSummaCOD() {
        return SummaCOD;
    }

    public void setSummaCOD(double SummaCOD) {
        this.SummaCOD = SummaCOD;
    }

    public double getSummaCommision() {
        return SummaCommision;
    }

    public void setSummaCommision(double SummaCommision) {
        this.SummaCommision = SummaCommision;
    }

    public double getSummaDocument() {
        return SummaDocument;
    }

    public void setSummaDocument(double SummaDocument) {
        this.SummaDocument = SummaDocument;
    }

    /**
     * Returns the stored list itself, so adding or removing parcels through the result changes
     * this shipment.
     */
    public ArrayList<ShipmentsParcels> getShipemnsParcels() {
        return shipemnsParcels;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here. Passing null
     * restores the unset state.
     */
    public void setShipemnsParcels(ArrayList<ShipmentsParcels> shipemnsParcels) {
        this.shipemnsParcels = shipemnsParcels;
    }

    public String getDateCreateShipments() {
      return DateCreateShipments;
    }

    public void setDateCreateShipments(String DateCreateShipments) {
      this.DateCreateShipments = DateCreateShipments;
    }

    public String getDateEntryShipments() {
      return DateEntryShipments;
    }

    public void setDateEntryShipments(String DateEntryShipments) {
      this.DateEntryShipments = DateEntryShipments;
    }
  
}
