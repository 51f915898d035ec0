/*
 * Holds one shipment record: its UUID and client reference, sender and receiver FIO and phone
 * values, a payer value, money values kept as strings, and one nested ResultGetBebtQueryItems.
 * There is only the default constructor, so every field starts null and is filled only through
 * setters. The class neither parses nor validates any value.
 */
package com.quararex.db;

public class ResultGetBebtQuery {

    private String ShipmentUUID;
    private String ClientsShipmentRef;
    private String SenderFIO;
    private String SenderTel;
    private String ReceiverFIO;
    private String ReceiverTel;
    /**
     * Kept separate from ReceiverTel. Both are free text with no format check.
     */
    private String ReceiverTelPayment;
    private String Payer;
    /**
     * TotalAmount, Commission, COD, Delivery, RET and EPS are strings, so any arithmetic on them
     * needs the caller to parse them first.
     */
    private String TotalAmount;
    private String Commission;
    private String COD;
    private String Delivery;
    private String RET;
    /**
     * A single nested item, not a list. It is reached through getAccountsItems and
     * setAccountsItems, whose names differ from this field's name.
     */
    private ResultGetBebtQueryItems ResultGetBebtQueryAccountsItems;
    private String EPS;

  public String getShipmentUUID() {
    return ShipmentUUID;
  }

  public void setShipmentUUID(String ShipmentUUID) {
    this.ShipmentUUID = ShipmentUUID;
  }

  public String getClientsShipmentRef() {
    return ClientsShipmentRef;
  }

  public void setClientsShipmentRef(String ClientsShipmentRef) {
    this.ClientsShipmentRef = ClientsShipmentRef;
  }

  public String getSenderFIO() {
    return SenderFIO;
  }

  public void setSenderFIO(String SenderFIO) {
    this.SenderFIO = SenderFIO;
  }

  public String getSenderTel() {
    return SenderTel;
  }

  public void setSenderTel(String SenderTel) {
    this.SenderTel = SenderTel;
  }

  public String getReceiverFIO() {
    return ReceiverFIO;
  }

  public void setReceiverFIO(String ReceiverFIO) {
    this.ReceiverFIO = ReceiverFIO;
  }

  public String getReceiverTel() {
    return ReceiverTel;
  }

  public void setReceiverTel(String ReceiverTel) {
    this.ReceiverTel = ReceiverTel;
  }

  public String getReceiverTelPayment() {
    return ReceiverTelPayment;
  }

  public void setReceiverTelPayment(String ReceiverTelPayment) {
    this.ReceiverTelPayment = ReceiverTelPayment;
    
  }

  public String getPayer() {
    return Payer;
  }

  public void setPayer(String Payer) {
    this.Payer = Payer;
    
  }

  public String getTotalAmount() {
    return TotalAmount;
  }

  public void setTotalAmount(String TotalAmount) {
    this.TotalAmount = TotalAmount;    

  }

  public String getCommission() {
    return Commission;
  }

  public void setCommission(String Commission) {
    this.Commission = Commission;
    
  }

  public String getCOD() {
    return COD;
  }

  public void setCOD(String COD) {
    this.COD = COD;
  }

  public String getDelivery() {
    return Delivery;
  }

  public void setDelivery(String Delivery) {
    this.Delivery = Delivery;
  }

  public String getRET() {
    return RET;
  }

  public void setRET(String RET) {
    this.RET = RET;
  }

  public ResultGetBebtQueryItems getAccountsItems() {
    return ResultGetBebtQueryAccountsItems;
  }

  /**
   * Stores the given reference as is, so changes made later to that object show through
   * getAccountsItems.
   */
  public void setAccountsItems(ResultGetBebtQueryItems ResultGetBebtQueryPAccountsItems) {
    this.ResultGetBebtQueryAccountsItems = ResultGetBebtQueryPAccountsItems;
  }

  public String getEPS() {
    return EPS;
  }

  public void setEPS(String EPS) {
    this.EPS = EPS;

  }
  
}
