/*
 * Carries the outcome of handling one document: identifiers, a number, sums and amounts, a
 * date-time, a Prim string and an error code with detail text. The no-argument constructor gives
 * every field a non-null value. getErrorInt turns the error code into an int so callers can
 * compare it numerically. The class is Serializable with a fixed serialVersionUID, so instances
 * can be written out and read back by Java serialization.
 */
package com.quararex.db;

import java.io.Serializable;

public class ResultFromDocument implements Serializable {

    private static final long serialVersionUID = -3427311274470548185L;
    private String IdRef;  
    private String Number;
    private String Error;
    private String Summa;
    private String DateTime;
    private String ErrorsDetail;
    private String Prim;
    private String RETIdRef;
    private String PalettaIdRef;
    private String TotalAmount;
    private String CODAmount;
    private String DeliveryAmount;
    
    
    
  /**
   * Starts every string as empty so getters never return null on a fresh object. Error is first
   * set to empty and then to "-1", so a new result reports -1 from getErrorInt until setError is
   * called.
   */
  public ResultFromDocument() {
    super();
    IdRef = "";
    Number = "";
    Error = "";
    Summa = "";
    DateTime = "";
    ErrorsDetail = "";
    this.Error = "-1";
    this.Prim = "";
    this.RETIdRef = "";
    this.PalettaIdRef = "";
    
    this.TotalAmount = "";
    this.CODAmount = "";
    this.DeliveryAmount = "";

  }

  public String getError() {
    return Error;
  }
  public void setError(String Error) {
    this.Error = Error;
  }
  /**
   * Parses Error with Integer.valueOf and unboxes the result. For example, "-1" gives -1, while
   * null, empty or non-numeric text throws NumberFormatException, so setError should only receive
   * decimal integer strings.
   */
  public int getErrorInt() {
    return Integer.valueOf(this.Error);
  }
  public String getErrorsDetail() {
    return ErrorsDetail;
  }
  public void setErrorsDetail(String ErrorsDetail) {
    this.ErrorsDetail = ErrorsDetail;
  }
  public String getIdRef() {
    return IdRef;
  }
  public void setIdRef(String IdRef) {
    this.IdRef = IdRef;
  }
  public String getNumber() {
    return Number;
  }
  public void setNumber(String Number) {
    this.Number = Number;
  }
  public String getSumma() {
    return Summa;
  }
  public void setSumma(String Summa) {
    this.Summa = Summa;
  }
  public String getDateTime() {
    return DateTime;
  }
  public void setDateTime(String DateTime) {
    this.DateTime = DateTime;
  }

  public String getTotalAmount() {
    return TotalAmount;
  }

  public void setTotalAmount(String TotalAmount) {
    this.TotalAmount = TotalAmount;
  }

  public String getCODAmount() {
    return CODAmount;
  }

  public void setCODAmount(String CODAmount) {
    this.CODAmount = CODAmount;
  }

  public String getDeliveryAmount() {
    return DeliveryAmount;
  }

  public void setDeliveryAmount(String DeliveryAmount) {
    this.DeliveryAmount = DeliveryAmount;
  }

  public String getPrim() {
    return Prim;
  }

  public void setPrim(String Prim) {
    this.Prim = Prim;
  }

  public String getRETIdRef() {
    return RETIdRef;
  }

  public void setRETIdRef(String RETIdRef) {
    this.RETIdRef = RETIdRef;
  }

  public String getPalettaIdRef() {
    return PalettaIdRef;
  }

  public void setPalettaIdRef(String PalettaIdRef) {
    this.PalettaIdRef = PalettaIdRef;
  }
  
  
}
