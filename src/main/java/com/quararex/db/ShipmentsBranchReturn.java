/*
 * Holds a short record with an IdRef, a count, a Mini string and two shipment numbers, filled
 * through setters after the empty constructor. Counts defaults to 0 and every string starts null.
 * The class is Serializable but declares no serialVersionUID, so Java derives one from the class's
 * structure.
 */
package com.quararex.db;

import java.io.Serializable;

public class ShipmentsBranchReturn implements Serializable {
    
    private String IdRef ;
    private int Counts;
    private String Mini;
    private String NumberShipmentsSender;
    private String NumberShipments;


  public int getCounts() {
    return Counts;
  }

  public void setCounts(int Counts) {
    this.Counts = Counts;
  }

  public String getMini() {
    return Mini;
  }

  public void setMini(String Mini) {
    this.Mini = Mini;
  }

    public String getIdRef() {
        return IdRef;
    }

    public void setIdRef(String IdRef) {
        this.IdRef = IdRef;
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

  public ShipmentsBranchReturn() {
  }
  
}
