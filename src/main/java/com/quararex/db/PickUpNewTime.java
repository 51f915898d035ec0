/*
 * Serializable holder for an id, a bar code and a from/to pair, all stored as strings with no
 * parsing or range checks.
 */
package com.quararex.db;

import java.io.Serializable;

public class PickUpNewTime implements Serializable {

    private static final long serialVersionUID = -303963431319955641L;

    private String IdRef;
    private String BarCode;
    private String From;
    private String To;


    /**
     * Starts every field as "", so a getter never returns null unless a setter was given null.
     */
    public PickUpNewTime()
    {
        IdRef = "";
        BarCode = "";
        From = "";
        To = "";
    }

    public String getIdRef() {
        return IdRef;
    }

    public void setIdRef(String idRef) {
        this.IdRef = idRef;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        this.From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String to) {
        this.To = to;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }
}
